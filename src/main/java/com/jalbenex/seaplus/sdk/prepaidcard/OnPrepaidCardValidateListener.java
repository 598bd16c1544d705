package com.jalbenex.seaplus.sdk.prepaidcard;

/**
 * The answer of the check API about an earlier prepaid card purchase.
 */
public interface OnPrepaidCardValidateListener {

    void onPrepaidCardApiSuccess(PrepaidCardApiResponse response);

    void onPrepaidCardApiError(int errorCode, String error);
}
