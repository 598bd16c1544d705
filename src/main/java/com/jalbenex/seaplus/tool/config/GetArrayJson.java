/*
 * Background task that fetches a URL with a plain GET and returns the response body as text for
 * the task result.
 */
package com.jalbenex.seaplus.tool.config;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class GetArrayJson extends AsyncTask<String, Integer, String> {
    GetArrayJson() {
    }

    @Override
    protected String doInBackground(String... url) {
        HttpURLConnection conn = null;
        String result = null;
        try {
            conn = (HttpURLConnection) new URL(url[0]).openConnection();
            conn.setRequestMethod("GET");
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads one byte at a time into memory until the end of the stream; the bytes are
                // then decoded with the platform default charset.
                while (true) {
                    int ch = in.read();
                    if (ch == -1) {
                        break;
                    }
                    baos.write(ch);
                }
                byte[] buf = baos.toByteArray();
                result = new String(buf);
                baos.close();
            }
            conn.disconnect();

        } catch (Exception e) {
            Log.e("Load Array", "Exception AsyncTask:" + e);
        } finally {
            // Disconnects here as well, so the connection is released even when an exception skips
            // the call above; errors from it are ignored.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }


}
