/*
 * Holds the ids of a successful purchase and is the type that MOLSEAPlusListener.onRequestSuccess
 * receives. Only the nested Builder can create one, because the constructor is private. Each
 * setter stores one value and returns the builder for chaining, and build copies the values into a
 * new holder.
 */
package com.jalbenex.seaplus.sdk;

/**
 * The result of a successful purchase. A channel that does not report a value leaves it null.
 */
public final class ResultHolder {

    private String mTransactionId;
    private String mPartnerTransactionId;
    private String mUserId;
    private String mPriceId;

    /**
     * Private, so a holder is filled only through Builder.build and cannot be changed afterward.
     */
    private ResultHolder() {
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getPartnerTransactionId() {
        return mPartnerTransactionId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPriceId() {
        return mPriceId;
    }

    public static final class Builder {

        private String mTransactionId;
        private String mPartnerTransactionId;
        private String mUserId;
        private String mPriceId;

        public Builder transactionId(String transactionId) {
            mTransactionId = transactionId;
            return this;
        }

        public Builder partnerTransactionId(String partnerTransactionId) {
            mPartnerTransactionId = partnerTransactionId;
            return this;
        }

        public Builder userId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder priceId(String priceId) {
            mPriceId = priceId;
            return this;
        }

        /**
         * Copies the values as they stand at this call, so one builder can make several holders,
         * and later setter calls leave holders already built unchanged.
         */
        public ResultHolder build() {
            ResultHolder resultHolder = new ResultHolder();
            resultHolder.mTransactionId = mTransactionId;
            resultHolder.mPartnerTransactionId = mPartnerTransactionId;
            resultHolder.mUserId = mUserId;
            resultHolder.mPriceId = mPriceId;
            return resultHolder;
        }
    }
}
