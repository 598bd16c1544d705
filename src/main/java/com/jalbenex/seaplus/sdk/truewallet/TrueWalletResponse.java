package com.jalbenex.seaplus.sdk.truewallet;

import com.jalbenex.seaplus.sdk.InquiryResponse;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid TrueWallet purchase, read from the result inquiry's answer.
 */
public class TrueWalletResponse extends InquiryResponse {

    public TrueWalletResponse() {
        super("truewallet");
    }

    @Override
    public DataHolder initDataHolder() {
        return new TrueWalletResponse();
    }
}
