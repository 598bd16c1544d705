/*
 * Runs a waiting dialog with two timers on one UI handler. The first fills a progress bar over
 * mDialogMaxTime and closes the dialog when it is full; the second is a longer overall timeout
 * after mMaxWaitingTime. startWaiting arms both timers, and stopWaiting dismisses the dialog and
 * clears every queued message. Subclasses react through onDialogTimeout, onWaitingTimeout and an
 * optional one-shot interval. The time settings are read when startWaiting runs, so set them
 * before calling it.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.os.Message;

import com.jalbenex.seaplus.base.sdk.IMolDialog;
import com.jalbenex.seaplus.base.sdk.IMolWaitingDialog;
import com.jalbenex.seaplus.tool.utils.os.UIHandler;

public class BaseMolWaitingDialogPresenter extends MolDialogPresenter {

	/**
	 * Handler message ids; removeMessages uses them to cancel each timer on its own.
	 */
	private final static int UPDATE_PROGRESS = 9045;
	private final static int INTERVAL = 9046;
	private final static int WAITING_TIMEOUT = 9047;

	private long mDialogEndTime;
	/**
	 * Default times in milliseconds: 30 s of progress, 60 s overall and 1 s per interval.
	 */
	private long mDialogMaxTime = 30000;
	private long mMaxWaitingTime = 60000;
	private long mIntervalTime = 1000;
	private boolean mIsStarted;
	private IMolWaitingDialog mMolWaitingDialog;

	private UIHandler mUiHandler = new UIHandler() {

		@Override
		protected boolean onHandlerMessage(Message msg, int what) {
			// Returns true for the three ids handled here and false for any other message.
			switch (msg.what) {
			case UPDATE_PROGRESS:

				if (mIsStarted) {
					long currentTime = System.currentTimeMillis();
					// Share of the dialog time already used. For a max of 30000 with 12000 ms
					// left, this gives 100 - 40 = 60.
					int percentage = 100 - ((int) (((float) (mDialogEndTime - currentTime) / (float) mDialogMaxTime) * 100));
					mMolWaitingDialog.updateWaitingTime(percentage);

					// Past the end time the dialog closes without its cancel listener. mIsStarted
					// stays true and the overall timeout stays queued until stopWaiting runs.
					if (currentTime > mDialogEndTime) {
						mMolWaitingDialog.dismiss(false);
						onDialogTimeout();
					} else {
						// Polls every 150 ms while dialog time remains.
						mUiHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 150);
					}

				}
				return true;
			case INTERVAL:
				onInterval();
				return true;
			case WAITING_TIMEOUT:
				onWaitingTimeout();
				return true;
			}
			return false;
		}
	};

	public BaseMolWaitingDialogPresenter(IMolWaitingDialog dialog) {
		super(dialog);
		mMolWaitingDialog = dialog;
		mMolWaitingDialog.showCloseButton(false);
		// 100 matches the percentage scale computed in UPDATE_PROGRESS.
		mMolWaitingDialog.setMaxWaitingTime(100);
	}

	protected void setMaxWaitingTime(long maxWaitingTime) {
		mMaxWaitingTime = maxWaitingTime;

		// Values under 60000 ms are raised to 60000, so the overall timeout is never shorter than
		// a minute.
		if (maxWaitingTime < 60000) {
			mMaxWaitingTime = 60000;
		}
	}

	protected void setDialogMaxTime(long maxTime) {
		mDialogMaxTime = maxTime;
	}

	protected void setIntervalTime(long time) {
		mIntervalTime = time;
	}

	protected boolean startWaiting() {
		// A second call returns false and restarts neither timer.
		if (mIsStarted) {
			return false;
		}
		mIsStarted = true;
		mDialogEndTime = System.currentTimeMillis() + mDialogMaxTime;
		mUiHandler.sendEmptyMessage(UPDATE_PROGRESS);

		// Clearing first keeps at most one timeout queued.
		mUiHandler.removeMessages(WAITING_TIMEOUT);
		mUiHandler.sendEmptyMessageDelayed(WAITING_TIMEOUT, mMaxWaitingTime);
		return true;
	}

	public boolean stopWaiting() {
		// The dialog is dismissed even if waiting never started; only the return value tells
		// whether it had.
		IMolDialog dialog = getMolDialog();
		if (dialog.isShowing()) {
			dialog.dismiss(false);
		}

		if (!mIsStarted) {
			return false;
		}
		mIsStarted = false;

		mUiHandler.removeMessages(UPDATE_PROGRESS);
		mUiHandler.removeMessages(WAITING_TIMEOUT);
		mUiHandler.removeMessages(INTERVAL);
		return true;
	}

	public boolean isStartWaiting() {
		return mIsStarted;
	}

	protected void startInterval() {
		// Posts a single message, so repeating needs another call, for example from onInterval.
		mUiHandler.sendEmptyMessageDelayed(INTERVAL, mIntervalTime);
	}

	protected void stopInterval() {
		mUiHandler.removeMessages(INTERVAL);
	}

	protected void onInterval() {
	}

	/**
	 * Runs when the overall wait expires; mIsStarted is left set.
	 */
	protected void onWaitingTimeout() {

	}

	/**
	 * Runs after the dialog has been dismissed at the end of its progress time.
	 */
	protected void onDialogTimeout() {

	}
}
