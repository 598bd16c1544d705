package com.jalbenex.seaplus.sdk.truewallet;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

/**
 * The results of a TrueWallet purchase.
 */
public interface OnTrueWalletRequestListener extends IMolRequest.BaseRequestListener {

    void onTrueWalletRequestSuccess(TrueWalletResponse response);
}
