package com.jalbenex.seaplus.sdk.webapisms;

import com.jalbenex.seaplus.sdk.InquiryResponse;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid web API SMS purchase, read from the result inquiry's answer.
 */
public class WebAPISMSResponse extends InquiryResponse {

    public WebAPISMSResponse() {
        super("webapisms");
    }

    @Override
    public DataHolder initDataHolder() {
        return new WebAPISMSResponse();
    }
}
