/*
 * Reads a paid SMS billing purchase from the object under the tag smsbilling, where a reader
 * copies the four listed keys into a fresh holder.
 */
package com.jalbenex.seaplus.sdk.smsbilling;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A paid SMS billing purchase, as SmsBillingPurchaseRequest reports it.
 */
public class SmsBillingApiResponse extends DataHolder {

    private static final String TRANSACTION_ID = "txId";

    public SmsBillingApiResponse() {
        super("smsbilling", new String[]{"pTxId", "userId", "priceId", TRANSACTION_ID});
    }

    @Override
    public DataHolder initDataHolder() {
        return new SmsBillingApiResponse();
    }

    @Override
    public IDataHolder getChildHolderByTag(String tagName) {
        return null;
    }

    /**
     * The billing's id of the purchase.
     */
    public String getTransactionId() {
        // Null when the answer lacked txId or held it as JSON null.
        return getString(TRANSACTION_ID);
    }
}
