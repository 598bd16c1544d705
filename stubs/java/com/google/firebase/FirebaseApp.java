/* Stand-in for Firebase's app (push, not rebuilt): there is no Firebase project to set up here. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static void initializeApp(Context context) {
    }
}
