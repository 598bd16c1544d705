/*
 * Shows a progress dialog on the context given at construction and dismisses it again.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog shown while a request runs. */
public class SProgressDialogHandler {
    private final Context mContext;
    private ProgressDialog mProgressDialog;

    public SProgressDialogHandler(Context context) {
        mContext = context;
    }

    public void showProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(message);
        // A ProgressDialog is cancelable by default, so Back may close it before
        // dismissProgressDialog runs.
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog is already hidden, so a second call does nothing.
        mProgressDialog = null;
    }
}
