/*
 * Wraps a ProgressDialog so callers can create one only through the static factory and dismiss it
 * later.
 */
package com.jalbenex.seaplus.tool.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ToolProgressDialog {

    private ProgressDialog mDialog;

    private ToolProgressDialog(ProgressDialog dialog) {
        mDialog = dialog;
    }

    /**
     * Shows an indeterminate progress dialog that the user cannot cancel.
     */
    public static ToolProgressDialog show(Context context, String title, String message) {
        return new ToolProgressDialog(ProgressDialog.show(context, title, message, true, false));
    }

    public void dismiss() {
        // Dismisses the same dialog that show created, which this instance has held since
        // construction.
        mDialog.dismiss();
    }
}
