/* Stand-in for the float ball library's settings (com.huxq17.floatball, not served here): size, icon and place of the ball. */
package com.huxq17.floatball.libarary.floatball;

import android.graphics.drawable.Drawable;

public class FloatBallCfg {

    public enum Gravity {
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);

        public final int mGravity;

        Gravity(int gravity) {
            mGravity = gravity;
        }
    }

    public final int mSize;
    public final Drawable mIcon;
    public final Gravity mGravity;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    /** The stand-in's ball always stays whole at its place, so there is no half to hide later. */
    public void setHideHalfLater(boolean hideHalfLater) {
    }
}
