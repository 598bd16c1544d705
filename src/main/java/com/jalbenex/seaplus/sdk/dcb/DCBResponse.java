package com.jalbenex.seaplus.sdk.dcb;

import com.jalbenex.seaplus.sdk.InquiryResponse;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid DCB purchase, read from the result inquiry's answer.
 */
public class DCBResponse extends InquiryResponse {

    public DCBResponse() {
        super("dcb");
    }

    @Override
    public DataHolder initDataHolder() {
        return new DCBResponse();
    }
}
