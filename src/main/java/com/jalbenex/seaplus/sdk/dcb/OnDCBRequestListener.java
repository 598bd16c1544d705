package com.jalbenex.seaplus.sdk.dcb;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a DCB purchase.
 */
public interface OnDCBRequestListener extends IMolRequest.BaseRequestListener {

    void onDCBRequestSuccess(DCBResponse response);
}
