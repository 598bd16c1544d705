/*
 * Reads the device id from private preferences, making and saving a random UUID the first time, so
 * the same id comes back until the app's data is cleared.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A device id made once and kept in the preferences. */
public class SDevicesHelper {
    private static final String PREFERENCES = "s_devices";
    private static final String KEY_GUID = "guid";

    private final Context mContext;

    public SDevicesHelper(Context context) {
        mContext = context;
    }

    public String getGuid() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String guid = preferences.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the value is in the in-memory
            // preferences at once, so an immediate second call returns the same id.
            preferences.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }
}
