/*
 * Callbacks for a dialog's close button and its close confirmation.
 */
package com.jalbenex.seaplus.base.sdk;

public interface IMolDialogPresenter {

    void onCloseClicked();

    void onConfirmClose(boolean isClose);
}
