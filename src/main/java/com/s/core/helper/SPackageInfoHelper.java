/*
 * Reads the running app's own package record once, at construction, and serves the version name
 * and version code from that stored record.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's version name and code. */
public class SPackageInfoHelper {
    private final PackageInfo mPackageInfo;

    public SPackageInfoHelper(Context context) {
        try {
            // Flags 0 asks for the basic record only, which already carries both version fields.
            mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    public String getVersionName() {
        return mPackageInfo.versionName;
    }

    public int getVersionCode() {
        return mPackageInfo.versionCode;
    }
}
