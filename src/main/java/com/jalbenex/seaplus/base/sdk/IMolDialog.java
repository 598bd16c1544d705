package com.jalbenex.seaplus.base.sdk;

public interface IMolDialog {

    void show();

    boolean isShowing();

    /**
     * @param callCancel true also notifies the dialog's cancel listener
     */
    void dismiss(boolean callCancel);

    void showCloseButton(boolean visible);

    void askForConfirmClose();
}
