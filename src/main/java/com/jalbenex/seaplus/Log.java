/*
 * Forwards debug and error messages to android.util.Log under the changeable static TAG, and drops
 * every message while enabled is false.
 */
package com.jalbenex.seaplus;

/**
 * 用于选择控制log的打印...
 */
public final class Log {
    public static String TAG = "Mol-SDK";
    public static boolean enabled = true;

    private Log() {
    }

    public static void d(String msg) {
        if (enabled) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable e) {
        if (enabled) {
            android.util.Log.e(TAG, msg, e);
        }
    }
}
