package com.jalbenex.seaplus.sdk.prepaidcard;

import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;

/**
 * A prepaid card purchase as the verify and check APIs answer it.
 */
public class PrepaidCardApiResponse extends DataHolder {

    private static final String ORDER_ID = "orderid";
    private static final String REF_ID = "mref_id";

    public PrepaidCardApiResponse() {
        super("prepaidcardapi", new String[]{ORDER_ID, REF_ID});
    }

    @Override
    public DataHolder initDataHolder() {
        return new PrepaidCardApiResponse();
    }

    @Override
    public IDataHolder getChildHolderByTag(String tagName) {
        return null;
    }

    /**
     * The payment server's id of the purchase.
     */
    public String getOrderId() {
        return getString(ORDER_ID);
    }

    /**
     * The merchant's reference of the purchase.
     */
    public String getRefId() {
        return getString(REF_ID);
    }
}
