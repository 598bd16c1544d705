/*
 * Sends form-encoded POST requests to the framework server on a new background thread and delivers
 * each answer to an SRequestListenner on the main thread. send builds the URL from SDataCenter's
 * current API URL and merges the running plug-in's params into a copy of the request's. A thrown
 * IOException goes back to the main thread, where onConnectionFailed may advance SDataCenter's
 * spare URL index and resend the same SRequest, so the API URL and that index are shared state
 * that failures change.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.base.SBasePlatform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Requests to the framework server: SDataCenter's API URL + a path. */
public class SHttpUtils {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Shorthand that turns spare URLs on.
     */
    public static SRequest requestWithPath(Context context, int type, String path, Map<String, String> params, SRequestListenner listener) {
        return requestWithPath(context, type, path, params, listener, true);
    }

    /**
     * Posts the params to the API URL + path in the background and answers on the main thread.
     * The type (2 from every caller) is not used. With useSpareURLs, a connection failure moves the
     * API URL to the next spare URL, posts "spare_url_changed" with its index and sends the request
     * there; without, or past the last spare URL, it answers onFailure(-1, error).
     */
    public static SRequest requestWithPath(Context context, int type, String path, Map<String, String> params, SRequestListenner listener, boolean useSpareURLs) {
        // The SRequest keeps path and params so that onConnectionFailed can resend it against a
        // new base URL.
        SRequest request = new SRequest();
        request.path = path;
        request.params = params;
        send(request, listener, useSpareURLs);
        return request;
    }

    private static void send(final SRequest request, final SRequestListenner listener, final boolean useSpareURLs) {
        // Read at send time, not when the request was made, so a resend after a spare URL switch
        // goes to the new base.
        final String url = SDataCenter.getInstance().getApiURL() + request.path;
        // A copy, so the plug-in's params never land in the caller's map or in the SRequest kept
        // for resending; a plug-in key equal to a request key overwrites the request's value.
        final Map<String, String> params = new HashMap<String, String>(request.params);
        // The running plug-in's common params (getCustomRequestParams) join the request's.
        if (SBasePlatform.getRunningPlatform() != null) {
            params.putAll(SBasePlatform.getRunningPlatform().getCustomRequestParams());
        }
        // Posting to this handler puts every listener call on the main looper, whichever thread
        // finished the work.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int statusCode;
                    final String response;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT);
                        connection.setReadTimeout(TIMEOUT);
                        // With doOutput on, HttpURLConnection sends a POST instead of its default
                        // GET.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // try-with-resources closes the stream, so the body is fully written
                        // before the response is read.
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(formBody(params).getBytes("UTF-8"));
                        }
                        statusCode = connection.getResponseCode();
                        // From status 400 up the body is on the error stream, which can be null
                        // when the server sent none; then the status line's message is used as the
                        // response.
                        InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                        response = in == null ? connection.getResponseMessage() : read(in);
                    } finally {
                        // Runs whether or not reading threw, so the connection is released before
                        // any result is posted.
                        connection.disconnect();
                    }
                    SLog.d(url + " -> " + statusCode);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only exactly 200 counts as success; a 201 or 204, for example,
                            // reaches onFailure with its body.
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                listener.onSuccess(response);
                            } else {
                                listener.onFailure(statusCode, response);
                            }
                        }
                    });
                } catch (final IOException e) {
                    // Timeouts and unreachable hosts arrive here too, since they are IOExceptions.
                    SLog.e(url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The retry decision runs on the main thread, so the spare index and
                            // API URL are changed only there.
                            onConnectionFailed(request, listener, useSpareURLs, e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Example: at index 0 with three spare URLs, index becomes 1, the API URL becomes spareURLs[1]
     * and the request is resent; a failure at index 2 gives 3, which is not below 3, so the
     * listener gets -1.
     */
    private static void onConnectionFailed(SRequest request, SRequestListenner listener, boolean useSpareURLs, IOException e) {
        SDataCenter dataCenter = SDataCenter.getInstance();
        String[] spareURLs = dataCenter.getSpareURLs();
        int index = dataCenter.getSpareURLIndex() + 1;
        if (useSpareURLs && spareURLs != null && index < spareURLs.length) {
            dataCenter.setSpareURLIndex(index);
            dataCenter.setApiURL(spareURLs[index]);
            SNotificationCenter.getInstance().post("spare_url_changed", index);
            // Spare URLs stay on, so each further failure walks one step down the list until it is
            // used up.
            send(request, listener, true);
        } else {
            listener.onFailure(-1, e.toString());
        }
    }

    /**
     * Joins key=value pairs with &, each part URL-encoded as UTF-8, so a value "x y" is sent as
     * x+y; pairs follow the map's iteration order, and an empty map gives an empty body.
     */
    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * Collects the whole stream in 4 KB chunks and decodes it once at the end, so a multi-byte
     * character split across chunks still decodes; the stream is closed even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
