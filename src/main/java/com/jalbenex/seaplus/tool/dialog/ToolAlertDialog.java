/*
 * Builds and shows an alert dialog in one call: show sets the message and one or two buttons that
 * share a single click listener, and alert is the one-button case with no listener.
 */
package com.jalbenex.seaplus.tool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalbenex.seaplus.base.sdk.impl.Resources;

public final class ToolAlertDialog {

    private ToolAlertDialog() {
    }

    /**
     * buttons[0] is reported as BUTTON_POSITIVE and buttons[1], if given, as BUTTON_NEGATIVE.
     */
    public static AlertDialog show(Context context, String message, String[] buttons,
                                   DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttons[0], listener);
        // Precondition: buttons holds at least one label, because buttons[0] is read
        // unconditionally; entries past the second are ignored.
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], listener);
        }
        // builder.show() both creates and shows the dialog, so the caller receives it already
        // visible.
        return builder.show();
    }

    /**
     * A message with an OK button.
     */
    public static AlertDialog alert(Context context, String message) {
        return show(context, message, new String[]{Resources.getString(3)}, null);
    }
}
