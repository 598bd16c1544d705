package com.jalbenex.seaplus.sdk.linepay;

import com.jalbenex.seaplus.sdk.InquiryResponse;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid LINE Pay purchase, read from the result inquiry's answer.
 */
public class LINEPayResponse extends InquiryResponse {

    public LINEPayResponse() {
        super("linepay");
    }

    @Override
    public DataHolder initDataHolder() {
        return new LINEPayResponse();
    }
}
