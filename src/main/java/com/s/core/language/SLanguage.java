/*
 * Looks up a string resource by its name at call time, through the context that SDataCenter holds,
 * from one lazily made shared instance.
 */
package com.s.core.language;

import android.content.Context;

import com.s.core.common.SDataCenter;

/** The framework's texts, looked up by name in the app's strings (res/values/strings.xml). */
public class SLanguage {
    private static SLanguage sInstance;

    public static synchronized SLanguage getInstance() {
        if (sInstance == null) {
            sInstance = new SLanguage();
        }
        return sInstance;
    }

    public String getLocalizedString(String key) {
        Context context = SDataCenter.getInstance().getContext();
        // The lookup uses the app's own package name, so a key matches only a string resource
        // defined under that package.
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
