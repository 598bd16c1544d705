package com.jalbenex.seaplus.sdk.webapisms;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a web API SMS purchase.
 */
public interface OnWebAPISMSRequestListener extends IMolRequest.BaseRequestListener {

    void onWebAPISMSRequestSuccess(WebAPISMSResponse response);
}
