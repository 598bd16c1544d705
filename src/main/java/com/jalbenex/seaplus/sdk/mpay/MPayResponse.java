package com.jalbenex.seaplus.sdk.mpay;

import com.jalbenex.seaplus.sdk.InquiryResponse;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid MPay purchase, read from the result inquiry's answer.
 */
public class MPayResponse extends InquiryResponse {

    public MPayResponse() {
        super("mpay");
    }

    @Override
    public DataHolder initDataHolder() {
        return new MPayResponse();
    }
}
