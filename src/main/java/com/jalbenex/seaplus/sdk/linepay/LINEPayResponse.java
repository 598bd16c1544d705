package com.jalbenex.seaplus.sdk.linepay;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid LINE Pay purchase, read from the result inquiry's answer.
 */
public class LINEPayResponse extends DataHolder {

    private static final String TRANSACTION_ID = "txid";
    private static final String ORDER_ID = "orderid";

    public LINEPayResponse() {
        super("linepay", new String[]{TRANSACTION_ID, ORDER_ID});
    }

    @Override
    public DataHolder initDataHolder() {
        return new LINEPayResponse();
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
