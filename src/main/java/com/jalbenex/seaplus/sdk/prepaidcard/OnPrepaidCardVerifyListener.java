package com.jalbenex.seaplus.sdk.prepaidcard;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a prepaid card purchase through the verify API.
 */
public interface OnPrepaidCardVerifyListener extends IMolRequest.BaseRequestListener {

    void onPrepaidCardVerifyRequestSuccess(PrepaidCardApiResponse response);
}
