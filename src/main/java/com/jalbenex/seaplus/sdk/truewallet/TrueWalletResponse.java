package com.jalbenex.seaplus.sdk.truewallet;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid TrueWallet purchase, read from the result inquiry's answer.
 */
public class TrueWalletResponse extends DataHolder {

    private static final String TRANSACTION_ID = "txid";
    private static final String ORDER_ID = "orderid";

    public TrueWalletResponse() {
        super("truewallet", new String[]{TRANSACTION_ID, ORDER_ID});
    }

    @Override
    public DataHolder initDataHolder() {
        return new TrueWalletResponse();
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
