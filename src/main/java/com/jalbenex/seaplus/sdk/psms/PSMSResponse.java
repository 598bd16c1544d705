/*
 * Reads a PSMS purchase from the object under the tag psms. A reader copies the keys listed in the
 * constructor into a fresh holder from initDataHolder, and the getters look them up, giving null
 * for a key that was absent or JSON null.
 */
package com.jalbenex.seaplus.sdk.psms;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * The caller's values of a PSMS purchase, with the transaction id put in on success.
 */
public class PSMSResponse extends DataHolder {

    /**
     * Keys must match the JSON names exactly, case included, so a field named txid would not fill
     * getTransactionId.
     */
    private static final String TRANSACTION_ID = "txId";
    private static final String PARTNER_TRANSACTION_ID = "pTxId";
    private static final String USER_ID = "userId";
    private static final String PRICE_ID = "priceId";

    public PSMSResponse() {
        super("psms", new String[]{TRANSACTION_ID, PARTNER_TRANSACTION_ID, USER_ID, PRICE_ID, "item"});
    }

    @Override
    public DataHolder initDataHolder() {
        return new PSMSResponse();
    }

    @Override
    public IDataHolder getChildHolderByTag(String tagName) {
        return null;
    }

    public String getTransactionId() {
        return getString(TRANSACTION_ID);
    }

    public String getPartnerTransactionId() {
        return getString(PARTNER_TRANSACTION_ID);
    }

    public String getUserId() {
        return getString(USER_ID);
    }

    public String getPriceId() {
        return getString(PRICE_ID);
    }
}
