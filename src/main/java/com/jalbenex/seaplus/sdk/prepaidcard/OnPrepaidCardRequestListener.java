package com.jalbenex.seaplus.sdk.prepaidcard;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a prepaid card purchase in the web view.
 */
public interface OnPrepaidCardRequestListener extends IMolRequest.BaseRequestListener {

    void onPrepaidCardRequestSuccess(PrepaidCardResponse response);
}
