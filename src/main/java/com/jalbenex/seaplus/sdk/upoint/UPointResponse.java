package com.jalbenex.seaplus.sdk.upoint;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid UPoint purchase, read from the result inquiry's answer.
 */
public class UPointResponse extends DataHolder {

    /** The inquiry's order id, which the request sent as the partner transaction id. */
    private static final String PARTNER_TRANSACTION_ID = "orderid";

    public UPointResponse() {
        super("upoint", new String[]{PARTNER_TRANSACTION_ID});
    }

    @Override
    public DataHolder initDataHolder() {
        return new UPointResponse();
    }

    @Override
    public IDataHolder getChildHolderByTag(String tagName) {
        return null;
    }

    public String getPartnerTransactionId() {
        return getString(PARTNER_TRANSACTION_ID);
    }
}
