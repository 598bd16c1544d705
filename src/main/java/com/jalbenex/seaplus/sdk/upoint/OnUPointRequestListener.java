package com.jalbenex.seaplus.sdk.upoint;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a UPoint purchase; success gives the UPointResponse's partner transaction id.
 */
public interface OnUPointRequestListener extends IMolRequest.BaseRequestListener {

    void onRequestSuccess(String transactionId);
}
