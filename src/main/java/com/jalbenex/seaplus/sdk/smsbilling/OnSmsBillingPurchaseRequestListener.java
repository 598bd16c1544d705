package com.jalbenex.seaplus.sdk.smsbilling;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of an SMS billing purchase.
 */
public interface OnSmsBillingPurchaseRequestListener extends IMolRequest.BaseRequestListener {

    void onSmsBillingPurchaseRequestSuccess(SmsBillingApiResponse response);
}
