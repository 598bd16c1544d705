/*
 * Drives BaseMolWaitingDialogPresenter against a fake dialog on Robolectric's paused main looper,
 * moving time forward with idle so that timeouts fire at known moments. The fake records the last
 * progress value and clears a showing flag on dismiss, while the Presenter subclass counts each
 * timeout and interval callback. One test walks through progress, the dialog timeout and the later
 * waiting timeout; the other checks that stopWaiting cancels all pending callbacks.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalbenex.seaplus.base.sdk.IMolWaitingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Instrumented, so that the presenter's clock is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalbenex.seaplus.base.sdk.impl")
public class BaseMolWaitingDialogPresenterTest {

    /**
     * -1 until progress is reported; mShowing starts true so that a dismiss shows up.
     */
    private int mProgress = -1;
    private boolean mShowing = true;

    private final IMolWaitingDialog mDialog = new IMolWaitingDialog() {
        @Override
        public void setMaxWaitingTime(int maxWaitingTime) {
        }

        @Override
        public void updateWaitingTime(int waitingTime) {
            mProgress = waitingTime;
        }

        @Override
        public void show() {
        }

        @Override
        public boolean isShowing() {
            return mShowing;
        }

        @Override
        public void dismiss(boolean callCancel) {
            mShowing = false;
        }

        @Override
        public void showCloseButton(boolean visible) {
        }

        @Override
        public void askForConfirmClose() {
        }
    };

    private class Presenter extends BaseMolWaitingDialogPresenter {
        int mDialogTimeouts;
        int mWaitingTimeouts;
        int mIntervals;

        Presenter() {
            super(mDialog);
            setMaxWaitingTime(1000);
        }

        @Override
        protected void onDialogTimeout() {
            mDialogTimeouts++;
        }

        @Override
        protected void onWaitingTimeout() {
            mWaitingTimeouts++;
        }

        @Override
        protected void onInterval() {
            mIntervals++;
        }
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsProgressThenTimesOut() {
        Presenter presenter = new Presenter();
        assertTrue(presenter.startWaiting());
        // A second start while already waiting is refused.
        assertFalse(presenter.startWaiting());

        idle(15000);
        // Dismissal is expected by 30.2 s, so at 15 s roughly half has passed and progress near 50
        // is accepted, one point either side.
        assertTrue("progress " + mProgress, mProgress >= 49 && mProgress <= 51);
        assertTrue(mShowing);

        // Total time is now 30.2 s; the extra 200 ms leaves room past the dialog timeout.
        idle(15200);
        assertFalse(mShowing);
        assertEquals(1, presenter.mDialogTimeouts);

        // 1 s asked for, 60 s given
        idle(29000);
        // Total time is now 59.2 s, so the waiting timeout has not fired yet.
        assertEquals(0, presenter.mWaitingTimeouts);
        idle(1000);
        // The extra second brings the total to 60.2 s, past the waiting timeout, which fires
        // exactly once.
        assertEquals(1, presenter.mWaitingTimeouts);
    }

    @Test
    public void stopWaitingEndsEverything() {
        Presenter presenter = new Presenter();
        presenter.startWaiting();
        presenter.startInterval();
        // stopWaiting answers true when it ended an active wait, and it dismisses the dialog.
        assertTrue(presenter.stopWaiting());
        assertFalse(mShowing);

        // 70 s covers both timeouts and many intervals, so a zero sum shows every scheduled
        // callback was cancelled.
        idle(70000);
        assertEquals(0, presenter.mDialogTimeouts + presenter.mWaitingTimeouts + presenter.mIntervals);
        // A second stop finds nothing to end and answers false.
        assertFalse(presenter.stopWaiting());
    }
}
