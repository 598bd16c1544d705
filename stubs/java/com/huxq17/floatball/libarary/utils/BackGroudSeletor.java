/* Stand-in for the float ball library's drawable look-up (com.huxq17.floatball, not served here; the name is the library's). */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BackGroudSeletor {

    /** The app's drawable of that name. */
    public static Drawable getDrawableFromRes(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
