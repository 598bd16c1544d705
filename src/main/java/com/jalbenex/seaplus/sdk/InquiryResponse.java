package com.jalbenex.seaplus.sdk;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid web-view purchase of a channel, read from the result inquiry's answer.
 */
public abstract class InquiryResponse extends DataHolder {

    private static final String TRANSACTION_ID = "txid";
    private static final String ORDER_ID = "orderid";

    protected InquiryResponse(String tagName) {
        super(tagName, new String[]{TRANSACTION_ID, ORDER_ID});
    }

    @Override
    public IDataHolder getChildHolderByTag(String tagName) {
        return null;
    }

    public String getTransactionId() {
        return getString(TRANSACTION_ID);
    }

    /**
     * The caller's reference of the purchase.
     */
    public String getOrderId() {
        return getString(ORDER_ID);
    }
}
