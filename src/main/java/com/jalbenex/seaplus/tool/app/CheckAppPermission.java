/*
 * Static helpers that check whether runtime permissions are granted and, when the system would
 * show no rationale for one, tell the user to allow it through a plain dialog.
 */
package com.jalbenex.seaplus.tool.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class CheckAppPermission {
    /**
     * Returns true without checking below Android M, or when the context or list is null; an empty
     * list also returns true. The first denied permission returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stops at the first permission with no rationale, names SEND_SMS as SMS and READ_PHONE_STATE
     * as PHONE in the message, and returns the dialog helper's false; true means every permission
     * had a rationale. The context must be an Activity.
     */
    public static boolean hasPermissionsNeverAskAgain(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                if (permission.equals(Manifest.permission.SEND_SMS)) {
                    permission = "SMS";
                }
                else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    permission = "PHONE";
                }
                return showMessageOKCancel(context, "You need to allow access to " + permission,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
        }
        return true;
    }

    private static boolean showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
        return false;
    }
}
