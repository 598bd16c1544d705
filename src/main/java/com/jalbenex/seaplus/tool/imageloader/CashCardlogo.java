package com.jalbenex.seaplus.tool.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalbenex.seaplus.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cards' logos, loaded once in the background and kept for the process.
 */
public class CashCardlogo {

    private static final Map<String, Bitmap> mLogos = new ConcurrentHashMap<String, Bitmap>();
    private static final Map<String, Boolean> mLoading = new ConcurrentHashMap<String, Boolean>();

    /**
     * Never blocks: gives the logo once it has loaded, null before then or when it failed (the
     * next call tries again).
     */
    public Bitmap getLogo(final String url) {
        Bitmap logo = mLogos.get(url);
        if (logo == null && mLoading.put(url, Boolean.TRUE) == null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            mLogos.put(url, bitmap);
                        }
                    } catch (IOException e) {
                        Log.e("logo " + url, e);
                    } finally {
                        mLoading.remove(url);
                    }
                }
            }).start();
        }
        return logo;
    }
}
