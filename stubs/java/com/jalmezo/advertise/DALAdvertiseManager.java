/*
 * Stand-in for the advertising and attribution manager (ads, not rebuilt): it logs each event it
 * is told of, with its params.
 */
package com.jalmezo.advertise;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Each call writes one info log line under the tag DALAdvertise, giving the event name and its
 * params; nothing is done with sdkParams or the context.
 */
public class DALAdvertiseManager {
    private static final String TAG = "DALAdvertise";
    private static DALAdvertiseManager sInstance;

    public static synchronized DALAdvertiseManager getInstance() {
        if (sInstance == null) {
            sInstance = new DALAdvertiseManager();
        }
        return sInstance;
    }

    public void onCreate(Activity activity) {
        log("create", activity.getClass().getName());
    }

    public void onCreateRole(HashMap<String, String> params) {
        log("create role", params);
    }

    public void onFinishGuide(JSONObject sdkParams, HashMap<String, Object> params) {
        log("finish guide", params);
    }

    public void onLevel(JSONObject sdkParams, HashMap<String, Object> params) {
        log("level", params);
    }

    public void onPay(JSONObject sdkParams, HashMap<String, Object> params) {
        log("pay", params);
    }

    public void onRegister(JSONObject sdkParams, HashMap<String, Object> params) {
        log("register", params);
    }

    public void onPause(Context context) {
        log("pause", "");
    }

    public void onResume(Context context) {
        log("resume", "");
    }

    private static void log(String event, Object params) {
        Log.i(TAG, event + " " + params);
    }
}
