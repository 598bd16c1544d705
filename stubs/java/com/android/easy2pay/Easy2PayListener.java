/*
 * Stand-in for the Easy2Pay SMS billing SDK's listener (com.android.easy2pay, not served by Maven
 * Central): the three results the project receives.
 */
package com.android.easy2pay;

public interface Easy2PayListener {

    void onEvent(String pTxId, String userId, String priceId, int event, String message);

    void onError(String pTxId, String userId, String priceId, int code, String message);

    /**
     * code 200 means paid, with the billing's transaction id.
     */
    void onPurchaseResult(String pTxId, String userId, String priceId, String txId, int code, String message);
}
