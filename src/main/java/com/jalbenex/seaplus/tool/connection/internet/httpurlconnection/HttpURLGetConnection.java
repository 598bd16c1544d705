/*
 * Runs one HTTP GET and leaves its outcome in the InternetConnection fields. A 200 answer puts the
 * body in mResponse. Any other status goes to mErrorCode, with the server's status message in
 * mError. An SSL failure or another I/O failure sets one of the two error codes and a message from
 * Resources. Any connection that was opened is closed before connect returns.
 */
package com.jalbenex.seaplus.tool.connection.internet.httpurlconnection;

import android.content.Context;

import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.seaplus.Log;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.utils.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.net.ssl.SSLException;

public class HttpURLGetConnection extends InternetConnection {

    private String mUrl;

    public HttpURLGetConnection(Context context, String url, Hashtable<String, String> params) {
        // Appends the text that HttpUtils.getParam builds from params to the url.
        this(context, url + HttpUtils.getParam(params, false, true));
    }

    /**
     * @param url the whole url, query included
     */
    public HttpURLGetConnection(Context context, String url) {
        mUrl = url;
    }

    @Override
    public void connect() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("GET");
            // Both timeouts use mTimeout, which is 30000 ms unless setTimeout changed it.
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            // Example: a 404 answer gives mErrorCode 404 and mReadCode 404, and leaves mResponse
            // null.
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                mResponse = PaymentUtils.readStream(connection.getInputStream());
            } else {
                mErrorCode = status;
                mError = connection.getResponseMessage();
            }
            // Set once the body is read, so a failed read leaves 0.
            mReadCode = status;
        } catch (SSLException e) {
            // SSLException extends IOException, so this catch must come first to keep SSL failures
            // apart from other I/O failures.
            Log.e("GET " + mUrl, e);
            mErrorCode = SSL_ERROR;
            mError = Resources.getString(11);
        } catch (IOException e) {
            Log.e("GET " + mUrl, e);
            mErrorCode = CONNECTION_ERROR;
            mError = Resources.getString(10);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
