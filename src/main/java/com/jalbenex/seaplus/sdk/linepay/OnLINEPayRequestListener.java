package com.jalbenex.seaplus.sdk.linepay;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a LINE Pay purchase.
 */
public interface OnLINEPayRequestListener extends IMolRequest.BaseRequestListener {

    void onLINEPayRequestSuccess(LINEPayResponse response);
}
