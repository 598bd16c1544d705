/*
 * A dialog that also shows a maximum and current waiting time.
 */
package com.jalbenex.seaplus.base.sdk;

public interface IMolWaitingDialog extends IMolDialog {

    void setMaxWaitingTime(int maxWaitingTime);

    void updateWaitingTime(int waitingTime);
}
