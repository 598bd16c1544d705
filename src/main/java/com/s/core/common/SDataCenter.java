/*
 * Process-wide holder of the framework's settings. init must run before any getter returns them:
 * it keeps the application context, reads the whole asset as UTF-8 JSON, and fills the API URL,
 * spare URLs, app info, debug flag, colour and platform params, setting the spare index back to
 * -1. Callers then read the spares and set the API URL and index themselves; setSpareURLs also
 * resets the index.
 */
package com.s.core.common;

import android.content.Context;
import android.graphics.Color;

import com.s.core.entity.SAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The framework's settings, read by init from the asset s_config.json when the plug-in starts,
 * and the API URL, which a request that cannot connect moves along the spare URLs.
 */
public class SDataCenter {

    private static final String CONFIG_ASSET = "s_config.json";
    private static SDataCenter sInstance;

    private Context mContext;
    private String mApiURL;
    private String[] mSpareURLs;
    // -1 while the API URL of the settings is in use
    private int mSpareURLIndex = -1;
    private SAppInfo mAppInfo;
    private boolean mDebug;
    private int mCertificationColor;
    private JSONObject mPlatformSDKParams;

    /**
     * synchronized, so two threads making the first call at once still get one instance.
     */
    public static synchronized SDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDataCenter();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context outlives any activity, so keeping it here holds no activity in
        // memory.
        mContext = context.getApplicationContext();
        // try-with-resources closes the asset stream even when parsing fails.
        try (InputStream in = mContext.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            // api_url, app_info and platform_params are required: getString and getJSONObject
            // throw when they are absent, ending in the IllegalStateException below; the other
            // keys are optional.
            mApiURL = config.getString("api_url");
            JSONArray spareURLs = config.optJSONArray("spare_urls");
            // A missing spare_urls gives an empty array, not null, so callers can read its length
            // unchecked; only setSpareURLs can make it null.
            mSpareURLs = new String[spareURLs == null ? 0 : spareURLs.length()];
            for (int i = 0; i < mSpareURLs.length; i++) {
                mSpareURLs[i] = spareURLs.getString(i);
            }
            mSpareURLIndex = -1;
            JSONObject appInfo = config.getJSONObject("app_info");
            mAppInfo = new SAppInfo();
            // optInt gives 0 for a missing key, so each app_info value defaults to 0.
            mAppInfo.direction = appInfo.optInt("direction");
            mAppInfo.marketingArea = appInfo.optInt("marketing_area");
            mAppInfo.language = appInfo.optInt("language");
            mDebug = config.optBoolean("debug");
            String color = config.optString("certification_color");
            // A missing key gives "", kept as 0; otherwise parseColor reads forms such as
            // "#FF0000", which becomes 0xFFFF0000, and throws IllegalArgumentException, not caught
            // here, for text it cannot read.
            mCertificationColor = color.isEmpty() ? 0 : Color.parseColor(color);
            mPlatformSDKParams = config.getJSONObject("platform_params");
        } catch (IOException | JSONException e) {
            // Any read or parse failure aborts init unchecked, so the app stops at start instead
            // of running without settings; fields set before the failure keep their values.
            throw new IllegalStateException("bad asset " + CONFIG_ASSET, e);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getApiURL() {
        return mApiURL;
    }

    public void setApiURL(String apiURL) {
        mApiURL = apiURL;
    }

    public String[] getSpareURLs() {
        return mSpareURLs;
    }

    /** null: no spare URLs. */
    public void setSpareURLs(String[] spareURLs) {
        mSpareURLs = spareURLs;
        // A new list starts from its first entry, since -1 means the main URL is in use.
        mSpareURLIndex = -1;
    }

    public int getSpareURLIndex() {
        return mSpareURLIndex;
    }

    public void setSpareURLIndex(int spareURLIndex) {
        mSpareURLIndex = spareURLIndex;
    }

    public SAppInfo getAppInfo() {
        return mAppInfo;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /** 0 when the settings give no colour. */
    public int getCertificationColor() {
        return mCertificationColor;
    }

    /** face_book_id, google_id, app_key_en/_tw/_kr, custom_channel_id, pay_key, extend_key. */
    public JSONObject getPlatformSDKParams() {
        return mPlatformSDKParams;
    }
}
