/*
 * Gathers helpers the SDK's screens share: resource ids looked up by name at runtime in the app's
 * package, toasts and one-button dialogs, one progress dialog kept in a static field, MD5 hex
 * digests and posting work to the main thread. The progress dialog calls pair up: showing first
 * dismisses any dialog still open, and cancelling dismisses it and clears the field, so at most
 * one is tracked at a time.
 */
package com.jalmezo.platform.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具: resources looked up by name, toasts, dialogs, MD5
 */
public class DALUtils {
	private static ProgressDialog mProgressDialog = null;

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the package;
	 * getStringByR hands that 0 to getString, which throws Resources.NotFoundException.
	 */
	private static int getResByR(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringByR(Context context, String name) {
		return context.getString(getResByR(context, name, "string"));
	}

	/** The string of that name, through the context the SDK was initialised with. */
	public static String getStringByR(String name) {
		// Needs DALDataCenter.mContext set first; the DALError factory methods go through this
		// form.
		return getStringByR(DALDataCenter.getInstance().mContext, name);
	}

	public static int getLayoutByR(Context context, String name) {
		return getResByR(context, name, "layout");
	}

	public static int getViewByR(Context context, String name) {
		return getResByR(context, name, "id");
	}

	public static int getDrawByR(Context context, String name) {
		return getResByR(context, name, "drawable");
	}

	public static boolean isNullOrEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	public static void doShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void doShowProgressDialog(Context context, String msg) {
		// Dismisses any dialog still shown, so the static field never drops one that is still on
		// screen.
		doCancelProgressDialog(context);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(msg);
		// The user cannot close it with Back; it stays until doCancelProgressDialog runs.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public static void doCancelProgressDialog(Context context) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a second cancel does nothing.
		mProgressDialog = null;
	}

	/** A message with an OK button. */
	public static void doShowDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
		// The button text is the string resource s_OK, looked up through the given context.
		doShowDialog(context, msg, getStringByR(context, "s_OK"), listener);
	}

	/** A message with one button of the given text. */
	public static void doShowDialog(Context context, String msg, String buttonText, DialogInterface.OnClickListener listener) {
		// Not cancelable, so the dialog closes only through its button; a null listener still lets
		// the button close it.
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(buttonText, listener)
				.show();
	}

	public static String getMD5(String text) {
		try {
			// Hashes the UTF-8 bytes of text, which must not be null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xFF turns the signed byte into 0 to 255, so %02x always gives two lowercase
				// digits, e.g. -1 becomes ff and 10 becomes 0a; the 16 bytes of MD5 give 32
				// characters.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform requires MD5 support, so this is not expected to be reached; it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static void doRunnableOnMainLooper(Context context, Runnable runnable) {
		// Posts even when called on the main thread, so the runnable always runs later and never
		// inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
