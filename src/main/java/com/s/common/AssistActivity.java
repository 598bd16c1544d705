/*
 * Keeps the activity's content view sized to the part of the window the soft keyboard leaves
 * visible. assistActivity hangs a global-layout listener on the first child of the content frame.
 * On each layout pass the listener compares the bottom of the visible display frame with the last
 * value it saw. When that value changes, it sets the child's layout height and requests a new
 * layout.
 */
package com.s.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.s.core.common.SLog;

public class AssistActivity {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
	private Activity mActivity;

    /**
     * The new instance is not stored anywhere; it stays reachable through the listener it
     * registers on the view tree.
     */
    public static void assistActivity(Activity activity) {
    	new AssistActivity(activity);
    }
    private AssistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
        this.mActivity = activity;
    }

    private void possiblyResizeChildOfContent() {
    	SLog.i("possiblyResizeChildOfContent invoke");
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first pass with a nonzero frame bottom always
        // resizes, and later passes with an unchanged frame do nothing.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mActivity.findViewById(android.R.id.content).getMeasuredHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter counts as the keyboard: with a measured height of 1600
            // and a frame bottom of 900, the difference of 700 exceeds 400, so the child gets
            // height 900.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            SLog.i("布局参数：\nusableHeightNow = " + usableHeightNow  + "\nusableHeightPrevious = " + usableHeightPrevious + "\nusableHeightSansKeyboard = " + usableHeightSansKeyboard + "\nheightDifference = " + heightDifference);
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

}
