/*
 * Stand-in for Firebase Cloud Messaging (push, not rebuilt): there is no push service here, so
 * the token task fails; subscribing to a topic completes, with nothing ever sent to it.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<String> getToken() {
        return new Task<String>(null, new IOException("no push token: no push service on this device"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<Void>(null, null);
    }
}
