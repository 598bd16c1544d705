package com.jalbenex.seaplus.tool.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public final class HttpUtils {

    private HttpUtils() {
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The params as "key=value" pairs joined by "&".
     *
     * @param isPost true for a POST body; a GET query starts with "?"
     * @param encode true to URL-encode the keys and values (UTF-8)
     */
    public static String getParam(Hashtable<String, String> params, boolean isPost, boolean encode) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(builder.length() == 0 ? (isPost ? "" : "?") : "&");
            builder.append(encode ? encode(entry.getKey()) : entry.getKey());
            builder.append('=');
            builder.append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform has UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
