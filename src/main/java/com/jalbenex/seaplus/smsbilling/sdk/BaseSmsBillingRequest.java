/*
 * Collects the partner account and purchase ids in a builder and moves them onto the request at
 * build time. onBuild checks the required values, runs the subclass's onCheck and asks the
 * subclass for a bare request through doBuild. It then copies the four values into the request's
 * protected fields, where subclasses read them.
 */
package com.jalbenex.seaplus.smsbilling.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.base.sdk.impl.MolRequest;
import com.jalbenex.seaplus.base.sdk.impl.Resources;

/**
 * Base of the SMS billing requests: the partner's account and the purchase's ids.
 */
public abstract class BaseSmsBillingRequest extends MolRequest {

    protected String mPartnerId;
    protected String mSecretKey;
    protected String mPartnerTransactionId;
    protected String mUserId;

    public BaseSmsBillingRequest(Context context) {
        super(context);
    }

    public static abstract class Builder<T extends BaseSmsBillingRequest, G extends Builder> extends MolRequest.Builder<T, G> {

        private String mPartnerId;
        private String mSecretKey;
        private String mPartnerTransactionId;
        private String mUserId;

        public Builder(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        public G partnerId(String partnerId) {
            mPartnerId = partnerId;
            // The cast assumes that G is the concrete builder's own type, as each subclass
            // declares it.
            return (G) this;
        }

        @SuppressWarnings("unchecked")
        public G secretKey(String secretKey) {
            mSecretKey = secretKey;
            return (G) this;
        }

        @SuppressWarnings("unchecked")
        public G partnerTransactionId(String partnerTransactionId) {
            mPartnerTransactionId = partnerTransactionId;
            return (G) this;
        }

        @SuppressWarnings("unchecked")
        public G userId(String userId) {
            mUserId = userId;
            return (G) this;
        }

        /**
         * The checks of the subclass's own fields.
         */
        protected boolean onCheck() {
            return true;
        }

        protected abstract T doBuild(Context context);

        @Override
        protected T onBuild(Context context) {
            // TextUtils.isEmpty treats null and the empty string alike, so all three required
            // values must be set and non-empty; the user id gets no check and may stay null.
            if (TextUtils.isEmpty(mPartnerId)) {
                throw new IllegalArgumentException(Resources.getString(63));
            }
            if (TextUtils.isEmpty(mSecretKey)) {
                throw new IllegalArgumentException(Resources.getString(79));
            }
            if (TextUtils.isEmpty(mPartnerTransactionId)) {
                throw new IllegalArgumentException(Resources.getString(60));
            }
            // A failed subclass check yields null rather than an exception, and no request is
            // made.
            if (!onCheck()) {
                return null;
            }
            // doBuild runs before the copies below, so the request's fields are still unset while
            // doBuild runs.
            T request = doBuild(context);
            request.mPartnerId = mPartnerId;
            request.mSecretKey = mSecretKey;
            request.mPartnerTransactionId = mPartnerTransactionId;
            request.mUserId = mUserId;
            return request;
        }
    }
}
