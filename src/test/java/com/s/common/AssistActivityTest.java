/*
 * Checks AssistActivity's keyboard handling. A ScreenView stands in for the content and reports a
 * visible frame ending at visibleBottom. Each layout pass then shows whether AssistActivity set
 * the content's height to that bottom or back to the full content height.
 */
package com.s.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistActivityTest {

    /** The content view; the soft keyboard's top edge is set through visibleBottom. */
    static class ScreenView extends View {
        /**
         * The bottom of the visible frame in pixels. The area below it is treated as covered by
         * the keyboard.
         */
        int visibleBottom;

        ScreenView(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            // The frame is reported regardless of real window insets, so the test alone decides
            // where the keyboard's top is.
            outRect.set(0, 0, getWidth(), visibleBottom);
        }
    }

    private int layoutWith(ScreenView view, int visibleBottom) {
        view.visibleBottom = visibleBottom;
        // Requesting layout and idling the looper give AssistActivity a layout pass in which to
        // react to the new frame.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return view.getLayoutParams().height;
    }

    @Test
    public void resizesContentWhileKeyboardCoversMoreThanAQuarter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenView view = new ScreenView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        AssistActivity.assistActivity(activity);
        // full is the content's measured height with no keyboard, the baseline for every case.
        int full = activity.findViewById(android.R.id.content).getMeasuredHeight();

        assertEquals(full, layoutWith(view, full));
        // Covering half the screen is more than a quarter, so the height follows the visible
        // bottom, full / 2.
        assertEquals(full / 2, layoutWith(view, full / 2));
        // a quarter or less is not the keyboard
        assertEquals(full, layoutWith(view, full - full / 4));
        // Covering half again shrinks the height to full / 2, and the full frame then restores the
        // full height.
        assertEquals(full / 2, layoutWith(view, full / 2));
        assertEquals(full, layoutWith(view, full));
    }
}
