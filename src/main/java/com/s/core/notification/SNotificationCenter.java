/*
 * Keeps a list of listeners per key and calls each one synchronously when that key is posted,
 * through one lazily made shared instance. Listeners are called in the order they were added.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands a posted key and object to every listener added for that key, on the posting thread. */
public class SNotificationCenter {
    private static SNotificationCenter sInstance;

    private final Map<String, List<SNotificationListener>> mListeners = new HashMap<>();

    public static synchronized SNotificationCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SNotificationCenter();
        }
        return sInstance;
    }

    public void add(String key, SNotificationListener listener) {
        List<SNotificationListener> listeners = mListeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(key, listeners);
        }
        // Adding the same listener twice keeps both entries, so it is called twice per post.
        listeners.add(listener);
    }

    public void post(String key, Object userObject) {
        List<SNotificationListener> listeners = mListeners.get(key);
        if (listeners == null) {
            return;
        }
        SNotification notification = new SNotification(key, userObject);
        // Iterates over a copy, so a listener added for this key during delivery does not disturb
        // the loop and is first called on the next post.
        for (SNotificationListener listener : new ArrayList<>(listeners)) {
            listener.onNotificationReceived(notification);
        }
    }
}
