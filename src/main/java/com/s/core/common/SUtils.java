/*
 * Two UI helpers: a short toast, and opening a URL in an app that handles ACTION_VIEW.
 */
package com.s.core.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class SUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Opens the URL in the browser. */
    public static void openURL(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app can view the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
