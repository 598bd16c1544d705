package com.jalbenex.seaplus.tool.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalbenex.seaplus.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The cards' logos, kept for the process.
 */
public class CashCardLogo {

    private static final long WAIT_MILLIS = 3000;
    private static final Map<String, Bitmap> mLogos = new ConcurrentHashMap<String, Bitmap>();

    /**
     * The list asks for a logo on the UI thread while it makes the row, so the logo is loaded on a
     * background thread and waited for a few seconds at most. Null when it could not be had (the
     * next call tries again).
     */
    public Bitmap getLogo(final String url) {
        Bitmap logo = mLogos.get(url);
        if (logo != null) {
            return logo;
        }
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        });
        new Thread(task).start();
        try {
            logo = task.get(WAIT_MILLIS, TimeUnit.MILLISECONDS);
            if (logo != null) {
                mLogos.put(url, logo);
            }
        } catch (Exception e) {
            Log.e("logo " + url, e);
        }
        return logo;
    }
}
