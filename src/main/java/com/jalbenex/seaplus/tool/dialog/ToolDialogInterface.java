/*
 * Base for dialog wrappers that forward show, dismiss, the cancel settings and a cancel listener
 * to whatever Dialog the subclass's createDialog returns.
 */
package com.jalbenex.seaplus.tool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps the Dialog that createDialog gives; each call asks for it again.
 */
public abstract class ToolDialogInterface {

    protected Context context;

    public ToolDialogInterface(Context context) {
        this.context = context;
    }

    /**
     * Called by every public method here, so settings only carry over between calls if it returns
     * the same Dialog instance each time.
     */
    protected abstract Dialog createDialog();

    public void show() {
        createDialog().show();
    }

    public void dismiss() {
        createDialog().dismiss();
    }

    public void setCancelable(boolean flag) {
        createDialog().setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        createDialog().setCanceledOnTouchOutside(cancel);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        createDialog().setOnCancelListener(listener);
    }
}
