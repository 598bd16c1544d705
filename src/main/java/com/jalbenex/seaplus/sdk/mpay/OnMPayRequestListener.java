package com.jalbenex.seaplus.sdk.mpay;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of an MPay purchase.
 */
public interface OnMPayRequestListener extends IMolRequest.BaseRequestListener {

    void onMPayRequestSuccess(MPayResponse response);
}
