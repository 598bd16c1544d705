/*
 * Creates the request builders for each payment channel (DCB, WebAPISMS, MPay, LINEPay,
 * TrueWallet, UPoint, SMS billing and prepaid card) and attaches a callback wrapper to each before
 * returning it to the caller. When a request reports success with a JSONObject, the wrapper's
 * onWrapResult passes it through wrapResult. wrapResult places the object under the holder's tag
 * name, runs it through a JSONDataReader and returns the first parsed DataHolder, which the
 * wrapper then hands to the channel's typed success method. Errors, events and cancellations pass
 * through OnRequestWrapper unchanged. Each overload without a listener delegates to a fuller
 * overload with null, so one code path builds every builder of a channel.
 */
package com.jalbenex.seaplus.sdk;

import android.content.Context;

import com.jalbenex.seaplus.base.sdk.Sdk;
import com.jalbenex.seaplus.base.sdk.impl.MolApiCallback;
import com.jalbenex.seaplus.dcb.sdk.DCBRequest;
import com.jalbenex.seaplus.linepay.sdk.LINEPayRequest;
import com.jalbenex.seaplus.mpay.sdk.MPayRequest;
import com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCard;
import com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCardValidateApiRequest;
import com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCardVerifyRequest;
import com.jalbenex.seaplus.prepaidcard.sdk2.PrepaidCardRequest;
import com.jalbenex.seaplus.sdk.dcb.DCBResponse;
import com.jalbenex.seaplus.sdk.dcb.OnDCBRequestListener;
import com.jalbenex.seaplus.sdk.linepay.LINEPayResponse;
import com.jalbenex.seaplus.sdk.linepay.OnLINEPayRequestListener;
import com.jalbenex.seaplus.sdk.mpay.MPayResponse;
import com.jalbenex.seaplus.sdk.mpay.OnMPayRequestListener;
import com.jalbenex.seaplus.sdk.prepaidcard.OnPrepaidCardRequestListener;
import com.jalbenex.seaplus.sdk.prepaidcard.OnPrepaidCardValidateListener;
import com.jalbenex.seaplus.sdk.prepaidcard.OnPrepaidCardVerifyListener;
import com.jalbenex.seaplus.sdk.prepaidcard.PrepaidCardApiResponse;
import com.jalbenex.seaplus.sdk.prepaidcard.PrepaidCardResponse;
import com.jalbenex.seaplus.sdk.smsbilling.OnSmsBillingPurchaseRequestListener;
import com.jalbenex.seaplus.sdk.smsbilling.SmsBillingApiResponse;
import com.jalbenex.seaplus.sdk.truewallet.OnTrueWalletRequestListener;
import com.jalbenex.seaplus.sdk.truewallet.TrueWalletResponse;
import com.jalbenex.seaplus.sdk.upoint.OnUPointRequestListener;
import com.jalbenex.seaplus.sdk.upoint.UPointResponse;
import com.jalbenex.seaplus.sdk.webapisms.OnWebAPISMSRequestListener;
import com.jalbenex.seaplus.sdk.webapisms.WebAPISMSResponse;
import com.jalbenex.seaplus.smsbilling.sdk.SmsBillingPurchaseRequest;
import com.jalbenex.seaplus.tool.datareader.data.IDataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;
import com.jalbenex.seaplus.truewallet.sdk.TrueWalletRequest;
import com.jalbenex.seaplus.upoint.sdk.UPointRequest;
import com.jalbenex.seaplus.webapisms.sdk.WebAPISMSRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core Functions for MolPayment SEA Sdk
 */
final class MolCoreSdk extends Sdk {

    /**
     * Get DCBRequest Builder
     *
     * @return DCBRequest Builder
     */
    public static final DCBRequest.Builder buildDCBRequest(Context context) {
        // Delegates with a null listener; OnRequestWrapper then skips every callback, so results
        // of the request reach no caller listener through this wrapper.
        return buildDCBRequest(context, null);
    }

    /**
     * Set {@linkplain OnDCBRequestListener} callback for DCBRequest Builder
     *
     * @param dcbListener the listener
     * @return DCBRequest Builder
     */
    public static final DCBRequest.Builder buildDCBRequest(Context context, OnDCBRequestListener dcbListener) {
        // One DCBResponse is created per builder and kept by the wrapper, so every success
        // reported through this wrapper is parsed into that same holder instance.
        return new DCBRequest.Builder(context).setOnRequestListener(new DCBRequestCallbackWrapper(new DCBResponse(), dcbListener));
    }

    /**
     * Get WebAPISMSRequest Builder
     *
     * @return WebAPISMSRequest Builder
     */
    public static final WebAPISMSRequest.Builder buildWebAPISMSRequest(Context context) {
        // Null listener: the wrapper is still attached but forwards nothing.
        return buildWebAPISMSRequest(context, null);
    }

    /**
     * Set {@linkplain OnWebAPISMSRequestListener} callback for WebAPISMSRequest Builder
     *
     * @param wsListener the listener
     * @return WebAPISMSRequest Builder
     */
    public static final WebAPISMSRequest.Builder buildWebAPISMSRequest(Context context,
            OnWebAPISMSRequestListener wsListener) {
        // As with DCB, a single WebAPISMSResponse is made here and reused by the wrapper for each
        // success.
        return new WebAPISMSRequest.Builder(context)
                .setOnRequestListener(new WebAPISMSRequestCallbackWrapper(new WebAPISMSResponse(), wsListener));
    }

    /**
     * Get MPayRequest Builder
     *
     * @return MPayRequest Builder
     */
    public static final MPayRequest.Builder buildMPayRequest(Context context) {
        // Null listener: callbacks are dropped by the wrapper's null checks.
        return buildMPayRequest(context, null);
    }

    /**
     * Set {@linkplain OnMPayRequestListener} callback for MPayRequest Builder
     *
     * @param requestListener the listener
     * @return MPayRequest Builder
     */
    public static final MPayRequest.Builder buildMPayRequest(Context context,
            OnMPayRequestListener requestListener) {
        // The MPayResponse holder is created once here and shared by all successes this wrapper
        // handles.
        return new MPayRequest.Builder(context)
                .setOnRequestListener(new MPayRequestCallbackWrapper(new MPayResponse(), requestListener));
    }

    /**
     * Get LINEPayRequest Builder
     *
     * @return LINEPayRequest Builder
     */
    public static final LINEPayRequest.Builder buildLINEPayRequest(Context context) {
        // Null listener: callbacks are dropped by the wrapper's null checks.
        return buildLINEPayRequest(context, null);
    }

    /**
     * Set {@linkplain OnLINEPayRequestListener} callback for LINEPayRequest Builder
     *
     * @param requestListener the listener
     * @return LINEPayRequest Builder
     */
    public static final LINEPayRequest.Builder buildLINEPayRequest(Context context,
            OnLINEPayRequestListener requestListener) {
        // Same pattern: one LINEPayResponse per builder, handed to wrapResult on each success.
        return new LINEPayRequest.Builder(context)
                .setOnRequestListener(new LINEPayRequestCallbackWrapper(new LINEPayResponse(), requestListener));
    }

    /**
     * Get TrueWalletRequest Builder
     *
     * @return TrueWalletRequest Builder
     */
    public static final TrueWalletRequest.Builder buildTrueWalletRequest(Context context) {
        // Null listener: callbacks are dropped by the wrapper's null checks.
        return buildTrueWalletRequest(context, null);
    }

    /**
     * Set {@linkplain OnTrueWalletRequestListener} callback for TrueWalletRequest Builder
     *
     * @param requestListener the listener
     * @return TrueWalletRequest Builder
     */
    public static final TrueWalletRequest.Builder buildTrueWalletRequest(Context context,
            OnTrueWalletRequestListener requestListener) {
        // One TrueWalletResponse per builder, reused by the wrapper on each success.
        return new TrueWalletRequest.Builder(context)
                .setOnRequestListener(new TrueWalletRequestCallbackWrapper(new TrueWalletResponse(), requestListener));
    }

    /**
     * Get UPointRequest Builder
     *
     * @return UPointRequestBuilder
     */
    public static final UPointRequest.Builder buildUPointRequest(Context context) {
        return buildUPointRequest(context, null);
    }

    /**
     * Get UPointRequest Builder with callback
     */
    public static final UPointRequest.Builder buildUPointRequest(Context context, OnUPointRequestListener callback) {
        // Unlike the channels above, no holder is created here; UPointRequestCallbackWrapper
        // builds a new UPointResponse on each success and forwards only its partner transaction
        // id.
        return new UPointRequest.Builder(context).setOnRequestListener(new UPointRequestCallbackWrapper(callback));
    }

    /**
     * Get SmsBillingPurchaseRequest Builder
     *
     * @return SmsBillingPurchaseRequest Builder
     */
    public static final SmsBillingPurchaseRequest.Builder buildSmsBillingPurchaseRequest(Context context) {
        // All three ids and the listener are passed as null; the returned builder has
        // partnerTransactionId, userId and priceId setters for supplying the ids.
        return buildSmsBillingPurchaseRequest(context, null, null, null, null);
    }

    /**
     * Set {@linkplain OnSmsBillingPurchaseRequestListener} callback for SmsBillingPurchaseRequest Builder
     *
     * @param requestListener the listener
     * @return SmsBillingPurchaseRequest Builder
     */
    public static final SmsBillingPurchaseRequest.Builder buildSmsBillingPurchaseRequest(Context context,
            OnSmsBillingPurchaseRequestListener requestListener) {
        // Ids stay null here; only the listener is supplied.
        return buildSmsBillingPurchaseRequest(context, null, null, null, requestListener);
    }

    /**
     * Get SmsBillingPurchaseRequest.Builder with {@linkplain OnSmsBillingPurchaseRequestListener} callback
     *
     * @return SmsBillingPurchaseRequest.Builder
     */
    public static final SmsBillingPurchaseRequest.Builder buildSmsBillingPurchaseRequest(Context context,
            String partnerTransactionId, String userId, String priceId,
            OnSmsBillingPurchaseRequestListener requestListener) {
        // The ids are set first and the listener last, all on the same builder chain, and the
        // chain's result is returned.
        return new SmsBillingPurchaseRequest.Builder(context).partnerTransactionId(partnerTransactionId).userId(userId)
                .priceId(priceId)
                .setOnRequestListener(new OnRequestWrapper<OnSmsBillingPurchaseRequestListener>(requestListener) {
                    // The anonymous wrapper creates a new SmsBillingApiResponse on every success
                    // instead of sharing one holder per builder.
                    @Override
                    protected void onWrapResult(OnSmsBillingPurchaseRequestListener listener, JSONObject result) {
                        // listener is non-null here because OnRequestWrapper.onRequestSuccess
                        // calls onWrapResult only after its null check.
                        listener.onSmsBillingPurchaseRequestSuccess(
                                MolCoreSdk.wrapResult(result, new SmsBillingApiResponse()));
                    }
                });
    }

    /**
     * Get PrepaidCardRequest.Builder
     *
     * @return PrepaidCardRequest.Builder
     */
    public static final PrepaidCardRequest.Builder buildPrepaidCardRequest(Context context) {
        // Null listener: the PrepaidCardRequestCallbackWrapper drops every callback.
        return buildPrepaidCardRequest(context, null);
    }

    /**
     * Get PrepaidCardRequest.Builder with {@linkplain OnPrepaidCardRequestListener} callback
     *
     * @return PrepaidCardRequest.Builder
     */
    public static final PrepaidCardRequest.Builder buildPrepaidCardRequest(Context context,
            OnPrepaidCardRequestListener requestListener) {
        // The wrapper creates a fresh PrepaidCardResponse per success, so no holder is made here.
        return new PrepaidCardRequest.Builder(context)
                .setOnRequestListener(new PrepaidCardRequestCallbackWrapper(requestListener));
    }

    /**
     * Get PrepaidCardValidateApiRequest.Builder
     *
     * @return PrepaidCardValidateApiRequest.Builder
     */
    public static final PrepaidCardValidateApiRequest.Builder buildPrepaidCardValidateApiRequest(Context context,
            OnPrepaidCardValidateListener prepaidCardApiListener) {
        // This builder takes a MolApiCallback through callback() rather than setOnRequestListener,
        // so it reports only success and error, with no events or cancel. There is no overload
        // without a listener.
        return new PrepaidCardValidateApiRequest.Builder(context)
                .callback(new PrepaidCardApiCallbackWrapper(prepaidCardApiListener));
    }

    /**
     * Get PrepaidCardVerifyRequest.Builder
     *
     * @return PrepaidCardVerifyRequest.Builder
     */
    public static final PrepaidCardVerifyRequest.Builder buildPrepaidCardVerifyRequest(Context context) {
        // Card, refId, backUrl and listener are all null; they can still be set on the returned
        // builder through forCard, refId, backUrl and setOnRequestListener.
        return buildPrepaidCardVerifyRequest(context, null, null, null, null);
    }

    /**
     * Get {@linkplain PrepaidCardVerifyRequest.Builder} controlled with {@linkplain OnPrepaidCardVerifyListener} callback
     */
    public static final PrepaidCardVerifyRequest.Builder buildPrepaidCardVerifyRequest(Context context,
            OnPrepaidCardVerifyListener listener) {
        // Card, refId and backUrl are left null; only the listener is given.
        return buildPrepaidCardVerifyRequest(context, null, null, null, listener);
    }

    /**
     * Get {@linkplain PrepaidCardVerifyRequest.Builder} with {@linkplain PrepaidCard} parameter and
     * {@linkplain OnPrepaidCardVerifyListener} callback
     */
    public static final PrepaidCardVerifyRequest.Builder buildPrepaidCardVerifyRequest(Context context,
            PrepaidCard prepaidCard, String refId, String backUrl, OnPrepaidCardVerifyListener listener) {
        // The card, refId and backUrl are applied before the listener wrapper is attached, all on
        // one builder chain.
        return new PrepaidCardVerifyRequest.Builder(context).forCard(prepaidCard).refId(refId).backUrl(backUrl)
                .setOnRequestListener(new OnRequestWrapper<OnPrepaidCardVerifyListener>(listener) {
                    @Override
                    protected void onWrapResult(OnPrepaidCardVerifyListener listener, JSONObject result) {
                        // A new PrepaidCardApiResponse is parsed per success, the same holder type
                        // that the validate API callback produces.
                        listener.onPrepaidCardVerifyRequestSuccess(
                                MolCoreSdk.wrapResult(result, new PrepaidCardApiResponse()));
                    }
                });
    }

    /**
     * Helper method to wrap the {@linkplain DataHolder} object
     *
     * @return T
     */
    protected static final <T extends DataHolder> T wrapResult(JSONObject data, T dataHolder) {
        // The data is nested under the holder's tag name so that the reader meets it under that
        // tag. For example, a holder whose getTagName() returns "X" turns the input {"a":1} into
        // {"X":{"a":1}}.
        JSONObject outerObj = new JSONObject();
        try {
            outerObj.put(dataHolder.getTagName(), data);
        } catch (JSONException e) {
            // A failing put is only logged. outerObj then has no entry for the tag, and extraction
            // still runs on it.
            e.printStackTrace();
        }

        // The option carries the caller's holder to the reader; the holder passed in fixes the
        // type T that is returned.
        IDataReaderOption option = new DataReaderOption();
        option.setDataHolder(dataHolder);

        // A new reader is built per call, so no reader state carries over between results.
        JSONDataReader jsonDataReader = new JSONDataReader<>(option);

        // Extraction must run before getAllData below, which reads what this call collected.
        jsonDataReader.extractJSONObject(outerObj);

        // Only the first extracted item is returned; any further items are ignored. The unchecked
        // cast assumes that item is a T.
        return (T) jsonDataReader.getAllData().get(0);
    }

    /**
     * private static final class TrueWalletRequestCallbackWrapper for
     * {@linkplain OnTrueWalletRequestListener}
     */
    private static final class TrueWalletRequestCallbackWrapper extends
            OnRequestWrapper<OnTrueWalletRequestListener> {

        /**
         * Holder created in buildTrueWalletRequest; every success through this wrapper parses into
         * this same instance.
         */
        private TrueWalletResponse trueWalletResponse;

        public TrueWalletRequestCallbackWrapper(TrueWalletResponse trueWalletResponse,
                OnTrueWalletRequestListener requestListener) {
            super(requestListener);
            this.trueWalletResponse = trueWalletResponse;
        }

        @Override
        protected void onWrapResult(OnTrueWalletRequestListener listener, JSONObject result) {
            // The listener is non-null here, since the base class checks it before calling
            // onWrapResult.
            listener.onTrueWalletRequestSuccess(MolCoreSdk.wrapResult(result, trueWalletResponse));
        }
    }

    /**
     * private static final class LINEPayRequestCallbackWrapper for
     * {@linkplain OnLINEPayRequestListener}
     */
    private static final class LINEPayRequestCallbackWrapper extends OnRequestWrapper<OnLINEPayRequestListener> {

        /**
         * Holder from buildLINEPayRequest, reused for each success this wrapper receives.
         */
        private LINEPayResponse linePayResponse;

        public LINEPayRequestCallbackWrapper(LINEPayResponse linePayResponse,
                OnLINEPayRequestListener requestListener) {
            super(requestListener);
            this.linePayResponse = linePayResponse;
        }

        @Override
        protected void onWrapResult(OnLINEPayRequestListener listener, JSONObject result) {
            listener.onLINEPayRequestSuccess(MolCoreSdk.wrapResult(result, linePayResponse));
        }
    }

    /**
     * private static final class MPayRequestCallbackWrapper for
     * {@linkplain OnMPayRequestListener}
     */
    private static final class MPayRequestCallbackWrapper extends OnRequestWrapper<OnMPayRequestListener> {

        /**
         * Holder from buildMPayRequest, reused for each success this wrapper receives.
         */
        private MPayResponse mPayResponse;

        public MPayRequestCallbackWrapper(MPayResponse mPayResponse, OnMPayRequestListener requestListener) {
            super(requestListener);
            this.mPayResponse = mPayResponse;
        }

        @Override
        protected void onWrapResult(OnMPayRequestListener listener, JSONObject result) {
            listener.onMPayRequestSuccess(MolCoreSdk.wrapResult(result, mPayResponse));
        }
    }

    /**
     * private static final class WebAPISMSRequestCallbackWrapper for
     * {@linkplain OnWebAPISMSRequestListener}
     */
    private static final class WebAPISMSRequestCallbackWrapper
            extends OnRequestWrapper<OnWebAPISMSRequestListener> {

        /**
         * Holder from buildWebAPISMSRequest, reused for each success this wrapper receives.
         */
        private WebAPISMSResponse webApiSmsResponse;

        public WebAPISMSRequestCallbackWrapper(WebAPISMSResponse webApiSmsResponse,
                OnWebAPISMSRequestListener wsListener) {
            super(wsListener);
            this.webApiSmsResponse = webApiSmsResponse;
        }

        @Override
        protected void onWrapResult(OnWebAPISMSRequestListener listener, JSONObject result) {
            listener.onWebAPISMSRequestSuccess(MolCoreSdk.wrapResult(result, webApiSmsResponse));
        }
    }

    /**
     * private static final class DCBRequestCallbackWrapper for
     * {@linkplain OnDCBRequestListener}
     */
    private static final class DCBRequestCallbackWrapper extends OnRequestWrapper<OnDCBRequestListener> {

        /**
         * Holder from buildDCBRequest, reused for each success this wrapper receives.
         */
        private DCBResponse mDcbResponse;

        public DCBRequestCallbackWrapper(DCBResponse dcbResponse, OnDCBRequestListener requestListener) {
            super(requestListener);
            this.mDcbResponse = dcbResponse;
        }

        @Override
        protected void onWrapResult(OnDCBRequestListener listener, JSONObject result) {
            listener.onDCBRequestSuccess(MolCoreSdk.wrapResult(result, mDcbResponse));
        }
    }

    /**
     * private static final class UPointRequestCallbackWrapper for
     * {@linkplain OnUPointRequestListener}
     */
    private static final class UPointRequestCallbackWrapper extends OnRequestWrapper<OnUPointRequestListener> {

        /**
         * Holds no response field; a holder is made per result in onWrapResult.
         */
        public UPointRequestCallbackWrapper(OnUPointRequestListener callback) {
            super(callback);
        }

        @Override
        protected void onWrapResult(OnUPointRequestListener listener, JSONObject result) {
            // The parsed UPointResponse is not passed on; only its partner transaction id goes to
            // onRequestSuccess.
            listener.onRequestSuccess(wrapResult(result, new UPointResponse()).getPartnerTransactionId());
        }
    }

    /**
     * private static final class PrepaidCardRequestCallbackWrapper for {@linkplain OnPrepaidCardRequestListener}
     */
    private static final class PrepaidCardRequestCallbackWrapper
            extends OnRequestWrapper<OnPrepaidCardRequestListener> {

        /**
         * Holds no response field; each success gets a new PrepaidCardResponse.
         */
        public PrepaidCardRequestCallbackWrapper(OnPrepaidCardRequestListener listener) {
            super(listener);
        }

        @Override
        protected void onWrapResult(OnPrepaidCardRequestListener listener, JSONObject result) {
            listener.onPrepaidCardRequestSuccess(wrapResult(result, new PrepaidCardResponse()));
        }

    }

    /**
     * private static final class PrepaidCardApiCallbackWrapper for {@linkplain OnPrepaidCardValidateListener}
     */
    private static final class PrepaidCardApiCallbackWrapper implements MolApiCallback {

        /**
         * May be null when the caller supplied none. Because this class does not extend
         * OnRequestWrapper, both callbacks carry their own null checks.
         */
        private OnPrepaidCardValidateListener mOnPrepaidCardApiListener;

        public PrepaidCardApiCallbackWrapper(OnPrepaidCardValidateListener prepaidCardApiListener) {
            this.mOnPrepaidCardApiListener = prepaidCardApiListener;
        }

        @Override
        public void onApiSuccess(JSONObject result) {
            // A null listener makes success a no-op, and wrapResult is then never called.
            if (mOnPrepaidCardApiListener != null) {
                mOnPrepaidCardApiListener
                        .onPrepaidCardApiSuccess(wrapResult(result, new PrepaidCardApiResponse()));
            }
        }

        @Override
        public void onApiError(int code, String error) {
            // Errors are forwarded unchanged as code and message, with no JSON parsing.
            if (mOnPrepaidCardApiListener != null) {
                mOnPrepaidCardApiListener.onPrepaidCardApiError(code, error);
            }
        }
    }

}
