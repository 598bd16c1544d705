package com.jalbenex.seaplus.sdk.prepaidcard;

import com.jalbenex.seaplus.sdk.InquiryResponse;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid prepaid card purchase of the web view, read from the result inquiry's answer.
 */
public class PrepaidCardResponse extends InquiryResponse {

    public PrepaidCardResponse() {
        super("prepaidcard");
    }

    @Override
    public DataHolder initDataHolder() {
        return new PrepaidCardResponse();
    }
}
