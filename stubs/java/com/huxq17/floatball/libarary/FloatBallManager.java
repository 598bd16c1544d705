/*
 * Stand-in for the float ball library's manager (com.huxq17.floatball, not served here): a small
 * ball, the configured icon, over the activity's window at the configured gravity; a click on it
 * calls the listener.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;

public class FloatBallManager {

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    private final Activity mActivity;
    private final ImageView mBall;
    private OnFloatBallClickListener mListener;

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        mActivity = activity;
        mBall = new ImageView(activity);
        mBall.setImageDrawable(cfg.mIcon);
        mBall.setLayoutParams(new FrameLayout.LayoutParams(cfg.mSize, cfg.mSize, cfg.mGravity.mGravity));
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFloatBallClick();
                }
            }
        });
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    /** Puts the ball over the window (the decor view) the first time, and shows it. */
    public void show() {
        if (mBall.getParent() == null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall);
        }
        mBall.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mBall.setVisibility(View.GONE);
    }
}
