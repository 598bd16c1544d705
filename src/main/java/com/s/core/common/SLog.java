/*
 * Writes to the Android log under one fixed tag on every call, with no switch to turn it off.
 */
package com.s.core.common;

import android.util.Log;

public class SLog {
    private static final String TAG = "SFramework";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
