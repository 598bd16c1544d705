package com.jalbenex.seaplus.sdk;

/**
 * The caller's listener of every MOLSEAPlus purchase.
 */
public interface MOLSEAPlusListener {

    void onRequestSuccess(MOLSEAPlus.PaymentChannel paymentChannel, ResultHolder resultHolder);

    void onUserCancel();

    void onRequestEvent(int eventAction);

    void onRequestError(int errorCode, String errorMessage);
}
