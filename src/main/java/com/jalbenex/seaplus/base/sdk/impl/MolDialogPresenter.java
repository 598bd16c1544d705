/*
 * Default close flow for an IMolDialog: a close click asks for confirmation, and only a yes
 * dismisses the dialog with its cancel listener called.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import com.jalbenex.seaplus.base.sdk.IMolDialog;
import com.jalbenex.seaplus.base.sdk.IMolDialogPresenter;

public class MolDialogPresenter implements IMolDialogPresenter {

	private IMolDialog mMolDialog;

	public MolDialogPresenter(IMolDialog dialog) {
		mMolDialog = dialog;
	}

	protected IMolDialog getMolDialog() {
		return mMolDialog;
	}

	@Override
	public void onCloseClicked() {
		mMolDialog.askForConfirmClose();
	}

	@Override
	public void onConfirmClose(boolean isClose) {
		// A no leaves the dialog open.
		if (isClose) {
			mMolDialog.dismiss(true);
		}
	}
}
