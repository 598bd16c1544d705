/*
 * Writes debug, info and error messages to the Android log under one tag, but only while the flag
 * mLogEnable is true.
 */
package com.jalmezo.platform.common;

import android.util.Log;

/**
 * 日志，setLogEnable 打开后输出
 */
public class DALLog {
	private static final String TAG = "DALOverSeasSDK";
	/**
	 * Off by default; each call reads it again, so setting it at runtime takes effect at once.
	 */
	public static boolean mLogEnable = false;

	public static void d(String msg) {
		if (mLogEnable) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (mLogEnable) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (mLogEnable) {
			Log.e(TAG, msg);
		}
	}
}
