/*
 * Exposes one entry point for several payment channels, each backed by a request that MolCoreSdk
 * builds from this instance's context, service id, secret key and current language, then starts at
 * once. Each caller listener is wrapped in a MolRequestWrapper subclass that tags results with a
 * PaymentChannel, turns the channel's own success payload into a ResultHolder, and passes cancel,
 * event and error callbacks through unchanged. PSMS picks either the UPoint or the SMS billing
 * route from the SIM's mobile country and network codes. Only the SMS billing request is kept in a
 * field, so that onResume and onPause can reach it until one of its callbacks clears it.
 */
package com.jalbenex.seaplus.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalbenex.seaplus.Currency;
import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.IMolRequest;
import com.jalbenex.seaplus.dcb.sdk.DCBRequest;
import com.jalbenex.seaplus.linepay.sdk.LINEPayRequest;
import com.jalbenex.seaplus.mpay.sdk.MPayRequest;
import com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCardVerifyRequest;
import com.jalbenex.seaplus.prepaidcard.sdk2.PrepaidCard;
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
import com.jalbenex.seaplus.sdk.psms.PSMSResponse;
import com.jalbenex.seaplus.sdk.smsbilling.OnSmsBillingPurchaseRequestListener;
import com.jalbenex.seaplus.sdk.smsbilling.SmsBillingApiResponse;
import com.jalbenex.seaplus.sdk.truewallet.OnTrueWalletRequestListener;
import com.jalbenex.seaplus.sdk.truewallet.TrueWalletResponse;
import com.jalbenex.seaplus.sdk.upoint.OnUPointRequestListener;
import com.jalbenex.seaplus.sdk.webapisms.OnWebAPISMSRequestListener;
import com.jalbenex.seaplus.sdk.webapisms.WebAPISMSResponse;
import com.jalbenex.seaplus.smsbilling.sdk.SmsBillingPurchaseRequest;
import com.jalbenex.seaplus.tool.app.CheckAppInstall;
import com.jalbenex.seaplus.truewallet.sdk.TrueWalletRequest;
import com.jalbenex.seaplus.upoint.sdk.UPointRequest;
import com.jalbenex.seaplus.webapisms.sdk.WebAPISMSRequest;

/**
 * Each instance is bound to one Context and one service id and secret key pair, and every purchase
 * started on it reads the language in force at the moment it is built.
 */
public final class MOLSEAPlus {

    /**
     * Tags which channel produced a result given to MOLSEAPlusListener.onRequestSuccess; both the
     * UPoint and the SMS billing routes report as PSMS, and there is no separate UPoint entry.
     */
    public enum PaymentChannel {
        PrepaidCard,
        PSMS,
        DCB,
        WebAPISMS,
        LINEPAY,
        MPAY,
        TRUEWALLET
    }

    private Context mContext;
    private String mServiceId;
    private String mSecretKey;

    /**
     * Starts as EN; both constructors then overwrite it through setLanguage.
     */
    private Language mLanguage = Language.EN;

    /**
     * Holds only an SMS billing request still awaiting a callback, so lifecycle calls can reach
     * it; purchaseBySmsBilling sets it and MyOnSmsBillingPurchaseRequestListener nulls it, and a
     * second SMS billing purchase replaces the reference.
     */
    private SmsBillingPurchaseRequest mSmsBillingPurchaseRequest;

    /**
     * Delegates to the static MolCoreSdk.enableTest, so the switch is not stored on any MOLSEAPlus
     * instance.
     */
    public static final void enableTest(boolean enable) {
        MolCoreSdk.enableTest(enable);
    }

    /**
     * Uses EN as the default language.
     */
    public MOLSEAPlus(Context context, String serviceId, String secretKey) {
        this(context, serviceId, secretKey, Language.EN);
    }

    public MOLSEAPlus(Context context, String serviceId, String secretKey, Language language) {
        mContext = context;
        mServiceId = serviceId;
        mSecretKey = secretKey;
        setLanguage(language);
    }

    /**
     * Stores the value as given, null included; requests already started keep the language they
     * were built with, because each purchase method reads mLanguage only while building.
     */
    public void setLanguage(Language language) {
        mLanguage = language;
    }

    /**
     * Forwards the host's lifecycle only to a pending SMS billing request; it does nothing when
     * none is pending and for every other channel.
     */
    public void onResume() {
        if (mSmsBillingPurchaseRequest != null) {
            mSmsBillingPurchaseRequest.onResume();
        }
    }

    public void onPause() {
        if (mSmsBillingPurchaseRequest != null) {
            mSmsBillingPurchaseRequest.onPause();
        }
    }

    /**
     * Passes a null card; the next overload then applies a 60 * 1000 = 60000 ms wait.
     */
    public void purchaseByPrepaidCard(String customerId, String refId, MOLSEAPlusListener listener) {
        purchaseByPrepaidCard(null, customerId, refId, listener);
    }

    public void purchaseByPrepaidCard(PrepaidCard card, String customerId, String refId, MOLSEAPlusListener listener) {
        purchaseByPrepaidCard(card, customerId, refId, 60 * 1000, listener);
    }

    /**
     * Uses the sdk2 PrepaidCardRequest, sending mServiceId as serviceId. On success the wrapper
     * reports the response's transaction id and its order id as the partner transaction id.
     */
    public void purchaseByPrepaidCard(PrepaidCard card, String customerId, String refId, int waitingTimeMillis, MOLSEAPlusListener listener) {
        PrepaidCardRequest.Builder prepaidCardRequestBuilder = MolCoreSdk.buildPrepaidCardRequest(mContext, new PrepaidCardWebViewRequestWrapper(listener));
        prepaidCardRequestBuilder.serviceId(mServiceId)
                .secretKey(mSecretKey)
                .forCard(card)
                .userId(customerId)
                .orderId(refId)
                .waitingTime(waitingTimeMillis)
                .language(mLanguage)
                .build().request();
    }

    /**
     * Chains to the verify route with a null card of the older sdk.PrepaidCard type, which differs
     * from the sdk2 card class taken by the overloads above.
     */
    public void purchaseByPrepaidCard(String customerId, String gameId, String refId, String backUrl, MOLSEAPlusListener listener) {
        purchaseByPrepaidCard(null, customerId, gameId, refId, backUrl, listener);
    }

    /**
     * Here mServiceId is sent as merchantId. PrepaidCardVerifyApiRequestWrapper reports the
     * response's order id as transactionId and its ref id as partnerTransactionId.
     */
    public void purchaseByPrepaidCard(com.jalbenex.seaplus.prepaidcard.sdk.PrepaidCard card, String customerId, String gameId, String refId, String backUrl, MOLSEAPlusListener listener) {
        PrepaidCardVerifyRequest.Builder builder = MolCoreSdk.buildPrepaidCardVerifyRequest(mContext, new PrepaidCardVerifyApiRequestWrapper(listener));
        builder.merchantId(mServiceId).secretKey(mSecretKey)
                .forCard(card)
                .customerId(customerId)
                .gameId(gameId)
                .refId(refId)
                .backUrl(backUrl)
                .language(mLanguage)
                .build()
                .request();
    }

    /**
     * Checks an earlier verify-route purchase by refId. The caller's listener is passed in
     * directly, so its result is not turned into a ResultHolder and no PaymentChannel is attached.
     */
    public void validatePurchaseByPrepaidCard(String refId, OnPrepaidCardValidateListener listener) {
        MolCoreSdk.buildPrepaidCardValidateApiRequest(mContext, listener)
                .merchantId(mServiceId)
                .secretKey(mSecretKey)
                .refId(refId)
                .build()
                .request();
    }

    /**
     * Reached only from purchaseByPSMS, which always passes fullScreen true. The caller's listener
     * is wrapped in MyOnSmsBillingPurchaseRequestListener so that the stored request is dropped
     * once it calls back.
     */
    private void purchaseBySmsBilling(String partnerTransactionId, String userId, String priceId, String mcc, String mnc, int waitingTimeMillis, boolean fullScreen, OnSmsBillingPurchaseRequestListener listener) {
        SmsBillingPurchaseRequest.Builder builder = MolCoreSdk.buildSmsBillingPurchaseRequest(mContext, new MyOnSmsBillingPurchaseRequestListener(listener));
        builder.partnerId(mServiceId).secretKey(mSecretKey)
                .partnerTransactionId(partnerTransactionId)
                .userId(userId).priceId(priceId)
                .smsWaitingTime(waitingTimeMillis)
                .fullScreen(fullScreen)
                .mcc(mcc)
                .mnc(mnc)
                .language(mLanguage);
        // The field is assigned before request() runs. If a callback fires synchronously inside
        // request(), clear() runs after the assignment and leaves the field null instead of
        // leaving a finished request stored.
        mSmsBillingPurchaseRequest = builder.build();
        mSmsBillingPurchaseRequest.request();
    }

    /**
     * purchaseByPSMS supplies priceId as the amount. The listener is not wrapped in the clearing
     * decorator and the request is not stored, so onPause and onResume never reach a UPoint
     * request.
     */
    private void purchaseByUPoint(String partnerTransactionId, String item, String amount, String msisdn, String operator, String mcc, String mnc, int waitingTimeMillis, OnUPointRequestListener listener) {
        MolCoreSdk.buildUPointRequest(mContext, listener)
                .serviceId(mServiceId)
                .secretKey(mSecretKey)
                .partnerTransactionId(partnerTransactionId)
                .item(item)
                .amount(amount)
                .msisdn(msisdn)
                .operator(operator)
                .mcc(mcc)
                .mnc(mnc)
                .waitingTime(waitingTimeMillis)
                .language(mLanguage)
                .build()
                .request();
    }

    /**
     * Passes a null msisdn, which only the UPoint route receives.
     */
    public void purchaseByPSMS(String partnerTransactionId, String userId, String priceId, String item, String operator, MOLSEAPlusListener listener) {
        purchaseByPSMS(partnerTransactionId, userId, priceId, item, null, operator, listener);
    }

    /**
     * Null mcc and mnc trigger SIM detection in the full overload, and the wait defaults to 60000
     * ms.
     */
    public void purchaseByPSMS(String partnerTransactionId, String userId, String priceId, String item, String msisdn, String operator, MOLSEAPlusListener listener) {
        purchaseByPSMS(partnerTransactionId, userId, priceId, item, msisdn, operator, null, null, 60 * 1000, listener);
    }

    /**
     * Resolves numeric codes for the route choice and string codes to forward. If either string is
     * empty both come from the SIM, so a lone caller-supplied code is dropped. Given "123" and
     * "45", parsing yields mcc 123 and mnc 45, and those strings are forwarded as they are.
     */
    public void purchaseByPSMS(String partnerTransactionId, String userId, String priceId, String item, String msisdn, String operator, String sMcc, String sMnc, int waitingTimeMillis, MOLSEAPlusListener listener) {
        int mcc = -1;
        int mnc = -1;
        if (TextUtils.isEmpty(sMcc) || TextUtils.isEmpty(sMnc)) {
            String simOperators[] = MolCoreSdk.getSimOperator(mContext);
            int intSimOperators[] = MolCoreSdk.getSimOperatorAsInt(mContext);
            // Only the int array is null-checked, so when it is non-null the string array is read
            // as having at least two entries too. When it is null, mcc and mnc stay -1 and the
            // caller's strings, possibly null or empty, are forwarded.
            if (intSimOperators != null) {
                mcc = intSimOperators[0];
                mnc = intSimOperators[1];
                sMcc = simOperators[0];
                sMnc = simOperators[1];
            }
        } else {
            try {
                // mcc is parsed into a local and written only after mnc parses. With "123" and
                // "x", the mnc parse throws before mcc is assigned. The original strings are still
                // forwarded even when parsing fails.
                int parsedMcc = Integer.parseInt(sMcc);
                mnc = Integer.parseInt(sMnc);
                mcc = parsedMcc;
            } catch (Exception e) {
                // non-numeric codes leave both mcc and mnc at -1
            }
        }

        // Stores the request details in the response up front, so the wrapper can report them with
        // the transaction id when success arrives on either route.
        PSMSResponse psmsResponse = new PSMSResponse();
        psmsResponse.put("pTxId", partnerTransactionId);
        psmsResponse.put("userId", userId);
        psmsResponse.put("priceId", priceId);
        psmsResponse.put("item", item);
        PSMSRequestWrapper psmsRequestWrapper = new PSMSRequestWrapper(psmsResponse, listener);
        // Undetected or unparsable codes reach isSupportUPoint as -1, -1, and its answer alone
        // picks the route. One wrapper instance serves as the listener for either branch.
        if (MolCoreSdk.isSupportUPoint(mcc, mnc)) {
            purchaseByUPoint(partnerTransactionId, item, priceId, msisdn, operator, sMcc, sMnc, waitingTimeMillis, psmsRequestWrapper);
        } else {
            // userId goes only to SMS billing, while msisdn and operator go only to UPoint;
            // priceId goes to both.
            purchaseBySmsBilling(partnerTransactionId, userId, priceId, sMcc, sMnc, waitingTimeMillis, true, psmsRequestWrapper);
        }
    }

    /**
     * Applies the default 60000 ms wait.
     */
    public void purchaseByDCB(String userId, String refId, String priceId, Currency currency, String contentTitle, MOLSEAPlusListener listener) {
        purchaseByDCB(userId, refId, priceId, currency, contentTitle, 60 * 1000, listener);
    }

    /**
     * The wrapper is given userId and priceId up front and adds the response's transaction and
     * order ids on success; refId is sent as orderId.
     */
    public void purchaseByDCB(String userId, String refId, String priceId, Currency currency, String contentTitle, int waitingTimeMillis, MOLSEAPlusListener listener) {
        DCBRequest.Builder builder = MolCoreSdk.buildDCBRequest(mContext, new DCBRequestWrapper(userId, priceId, listener));
        builder.serviceId(mServiceId)
                .secretKey(mSecretKey)
                .userId(userId)
                .orderId(refId)
                .price(priceId, currency)
                .content(contentTitle)
                .waitingTime(waitingTimeMillis)
                .language(mLanguage)
                .build()
                .request();
    }

    /**
     * Applies the default 60000 ms wait.
     */
    public void purchaseByWebAPISMS(String userId, String refId, String priceId, Currency currency, String contentTitle, MOLSEAPlusListener listener) {
        purchaseByWebAPISMS(userId, refId, priceId, currency, contentTitle, 60 * 1000, listener);
    }

    /**
     * Built the same way as DCB; refId becomes orderId and priceId goes with currency as the
     * price.
     */
    public void purchaseByWebAPISMS(String userId, String refId, String priceId, Currency currency, String contentTitle, int waitingTimeMillis, MOLSEAPlusListener listener) {
        WebAPISMSRequest.Builder builder = MolCoreSdk.buildWebAPISMSRequest(mContext, new WebAPISMSRequestWrapper(userId, priceId, listener));
        builder.serviceId(mServiceId)
                .secretKey(mSecretKey)
                .userId(userId)
                .orderId(refId)
                .price(priceId, currency)
                .content(contentTitle)
                .waitingTime(waitingTimeMillis)
                .language(mLanguage)
                .build()
                .request();
    }

    /**
     * Applies the default 60000 ms wait.
     */
    public void purchaseByMPay(String userId, String refId, String priceId, Currency currency, String contentTitle, MOLSEAPlusListener listener) {
        purchaseByMPay(userId, refId, priceId, currency, contentTitle, 60 * 1000, listener);
    }

    public void purchaseByMPay(String userId, String refId, String priceId, Currency currency, String contentTitle, int waitingTimeMillis, MOLSEAPlusListener listener) {
        CheckAppInstall checkAppInstall = new CheckAppInstall();
        // When the MPay package is missing, no request is built and the listener gets no callback.
        // The code only logs a warning and hands the package name to launchUri.
        if (checkAppInstall.isPackageInstalled("com.palomar.mpay", mContext)) {
            MPayRequest.Builder builder = MolCoreSdk.buildMPayRequest(mContext, new MPayRequestWrapper(userId, priceId, listener));
            builder.serviceId(mServiceId)
                    .secretKey(mSecretKey)
                    .userId(userId)
                    .orderId(refId)
                    .price(priceId, currency)
                    .content(contentTitle)
                    .waitingTime(waitingTimeMillis)
                    .language(mLanguage)
                    .build()
                    .request();
        } else {
            Log.w("Mol-SDK", "APP MPay not install send to Play Store APP MPay");
            checkAppInstall.launchUri("com.palomar.mpay", mContext);
        }
    }

    /**
     * Applies the default 60000 ms wait.
     */
    public void purchaseByLINEPay(String userId, String refId, String priceId, Currency currency, String contentTitle, MOLSEAPlusListener listener) {
        purchaseByLINEPay(userId, refId, priceId, currency, contentTitle, 60 * 1000, listener);
    }

    public void purchaseByLINEPay(String userId, String refId, String priceId, Currency currency, String contentTitle, int waitingTimeMillis, MOLSEAPlusListener listener) {
        CheckAppInstall checkAppInstall = new CheckAppInstall();
        // Same install gate as MPay, keyed on the LINE package. In the else branch the listener is
        // never called.
        if (checkAppInstall.isPackageInstalled("jp.naver.line.android", mContext)) {
            LINEPayRequest.Builder builder = MolCoreSdk.buildLINEPayRequest(mContext, new LINEPayRequestWrapper(userId, priceId, listener));
            builder.serviceId(mServiceId)
                    .secretKey(mSecretKey)
                    .userId(userId)
                    .orderId(refId)
                    .price(priceId, currency)
                    .content(contentTitle)
                    .waitingTime(waitingTimeMillis)
                    .language(mLanguage)
                    .build()
                    .request();
        } else {
            Log.w("Mol-SDK", "APP LINE not install send to Play Store APP LINE");
            checkAppInstall.launchUri("jp.naver.line.android", mContext);
        }
    }

    /**
     * Applies the default 60000 ms wait.
     */
    public void purchaseByTrueWallet(String userId, String refId, String priceId, Currency currency, String contentTitle, MOLSEAPlusListener listener) {
        purchaseByTrueWallet(userId, refId, priceId, currency, contentTitle, 60 * 1000, listener);
    }

    /**
     * Unlike MPay and LINE Pay, this channel starts the request without checking for an installed
     * app.
     */
    public void purchaseByTrueWallet(String userId, String refId, String priceId, Currency currency, String contentTitle, int waitingTimeMillis, MOLSEAPlusListener listener) {
        TrueWalletRequest.Builder builder = MolCoreSdk.buildTrueWalletRequest(mContext, new TrueWalletRequestWrapper(userId, priceId, listener));
        builder.serviceId(mServiceId)
                .secretKey(mSecretKey)
                .userId(userId)
                .orderId(refId)
                .price(priceId, currency)
                .content(contentTitle)
                .waitingTime(waitingTimeMillis)
                .language(mLanguage)
                .build()
                .request();
    }

    /**
     * Handles success from the sdk2 prepaid card request and maps its transaction id and order id
     * into the result.
     */
    class PrepaidCardWebViewRequestWrapper extends MolRequestWrapper implements OnPrepaidCardRequestListener {
        public PrepaidCardWebViewRequestWrapper(MOLSEAPlusListener listener) {
            super(PaymentChannel.PrepaidCard, listener);
        }

        @Override
        public void onPrepaidCardRequestSuccess(PrepaidCardResponse response) {
            updateSuccess(new ResultHolder.Builder().transactionId(response.getTransactionId()).partnerTransactionId(response.getOrderId()).build());
        }
    }

    /**
     * The verify response has no transaction id getter used here, so its order id fills
     * transactionId and its ref id fills partnerTransactionId.
     */
    class PrepaidCardVerifyApiRequestWrapper extends MolRequestWrapper implements OnPrepaidCardVerifyListener {
        public PrepaidCardVerifyApiRequestWrapper(MOLSEAPlusListener listener) {
            super(PaymentChannel.PrepaidCard, listener);
        }

        @Override
        public void onPrepaidCardVerifyRequestSuccess(PrepaidCardApiResponse prepaidCardApiResponse) {
            updateSuccess(new ResultHolder.Builder().transactionId(prepaidCardApiResponse.getOrderId()).partnerTransactionId(prepaidCardApiResponse.getRefId()).build());
        }
    }

    /**
     * Implements both listener types so one wrapper serves whichever route purchaseByPSMS picks.
     * SMS billing success is funnelled into onRequestSuccess.
     */
    class PSMSRequestWrapper extends MolRequestWrapper implements OnSmsBillingPurchaseRequestListener, OnUPointRequestListener {
        /**
         * Created per purchase by purchaseByPSMS, already holding pTxId, userId, priceId and item;
         * onRequestSuccess adds txId before the result is read back.
         */
        private PSMSResponse mPsmsResponse;

        public PSMSRequestWrapper(PSMSResponse psmsResponse, MOLSEAPlusListener listener) {
            super(PaymentChannel.PSMS, listener);
            mPsmsResponse = psmsResponse;
        }

        @Override
        public void onSmsBillingPurchaseRequestSuccess(SmsBillingApiResponse smsBillingApiResponse) {
            onRequestSuccess(smsBillingApiResponse.getTransactionId());
        }

        /**
         * Both routes end here. The transaction id is stored in the response first, so the getters
         * read it alongside the fields stored in purchaseByPSMS.
         */
        @Override
        public void onRequestSuccess(String transactionId) {
            mPsmsResponse.put("txId", transactionId);
            updateSuccess(new ResultHolder.Builder()
                    .transactionId(mPsmsResponse.getTransactionId())
                    .partnerTransactionId(mPsmsResponse.getPartnerTransactionId())
                    .userId(mPsmsResponse.getUserId())
                    .priceId(mPsmsResponse.getPriceId())
                    .build());
        }
    }

    /**
     * A decorator rather than a MolRequestWrapper: on each of its four callbacks it nulls the
     * outer mSmsBillingPurchaseRequest and then forwards. That stops later onPause and onResume
     * calls from reaching a request that has already reported back.
     */
    class MyOnSmsBillingPurchaseRequestListener implements OnSmsBillingPurchaseRequestListener {
        private OnSmsBillingPurchaseRequestListener mOnSmsBillingPurchaseRequestListener;

        public MyOnSmsBillingPurchaseRequestListener(OnSmsBillingPurchaseRequestListener listener) {
            mOnSmsBillingPurchaseRequestListener = listener;
        }

        /**
         * Writes the enclosing MOLSEAPlus field, which this inner class can reach because it is
         * not static.
         */
        private void clear() {
            mSmsBillingPurchaseRequest = null;
        }

        @Override
        public void onSmsBillingPurchaseRequestSuccess(SmsBillingApiResponse smsBillingApiResponse) {
            clear();
            if (mOnSmsBillingPurchaseRequestListener != null) {
                mOnSmsBillingPurchaseRequestListener.onSmsBillingPurchaseRequestSuccess(smsBillingApiResponse);
            }
        }

        @Override
        public void onUserCancel() {
            clear();
            if (mOnSmsBillingPurchaseRequestListener != null) {
                mOnSmsBillingPurchaseRequestListener.onUserCancel();
            }
        }

        @Override
        public void onRequestEvent(int eventAction) {
            // Events clear the stored request just as success, cancel and error do, so lifecycle
            // forwarding stops after the first event.
            clear();
            if (mOnSmsBillingPurchaseRequestListener != null) {
                mOnSmsBillingPurchaseRequestListener.onRequestEvent(eventAction);
            }
        }

        @Override
        public void onRequestError(int errorCode, String errorMessage) {
            clear();
            if (mOnSmsBillingPurchaseRequestListener != null) {
                mOnSmsBillingPurchaseRequestListener.onRequestError(errorCode, errorMessage);
            }
        }
    }

    /**
     * The builder is made once per purchase with userId and priceId, and success fills the two ids
     * before building the result.
     */
    class DCBRequestWrapper extends MolRequestWrapper implements OnDCBRequestListener {
        private ResultHolder.Builder mResultBuilder;

        public DCBRequestWrapper(String userId, String priceId, MOLSEAPlusListener listener) {
            super(PaymentChannel.DCB, listener);
            mResultBuilder = new ResultHolder.Builder()
                    .userId(userId)
                    .priceId(priceId);
        }

        @Override
        public void onDCBRequestSuccess(DCBResponse dcbResponse) {
            mResultBuilder.transactionId(dcbResponse.getTransactionId()).partnerTransactionId(dcbResponse.getOrderId());
            updateSuccess(mResultBuilder.build());
        }
    }

    /**
     * Same pattern as DCBRequestWrapper, tagged WebAPISMS.
     */
    class WebAPISMSRequestWrapper extends MolRequestWrapper implements OnWebAPISMSRequestListener {
        private ResultHolder.Builder mResultBuilder;

        public WebAPISMSRequestWrapper(String userId, String priceId, MOLSEAPlusListener listener) {
            super(PaymentChannel.WebAPISMS, listener);
            mResultBuilder = new ResultHolder.Builder()
                    .userId(userId)
                    .priceId(priceId);
        }

        @Override
        public void onWebAPISMSRequestSuccess(WebAPISMSResponse webAPISMSResponse) {
            mResultBuilder.transactionId(webAPISMSResponse.getTransactionId()).partnerTransactionId(webAPISMSResponse.getOrderId());
            updateSuccess(mResultBuilder.build());
        }
    }

    /**
     * Same pattern as DCBRequestWrapper, tagged MPAY.
     */
    class MPayRequestWrapper extends MolRequestWrapper implements OnMPayRequestListener {
        private ResultHolder.Builder mResultBuilder;

        public MPayRequestWrapper(String userId, String priceId, MOLSEAPlusListener listener) {
            super(PaymentChannel.MPAY, listener);
            mResultBuilder = new ResultHolder.Builder()
                    .userId(userId)
                    .priceId(priceId);
        }

        @Override
        public void onMPayRequestSuccess(MPayResponse mPayResponse) {
            mResultBuilder.transactionId(mPayResponse.getTransactionId()).partnerTransactionId(mPayResponse.getOrderId());
            updateSuccess(mResultBuilder.build());
        }
    }

    /**
     * Same pattern as DCBRequestWrapper, tagged LINEPAY.
     */
    class LINEPayRequestWrapper extends MolRequestWrapper implements OnLINEPayRequestListener {
        private ResultHolder.Builder mResultBuilder;

        public LINEPayRequestWrapper(String userId, String priceId, MOLSEAPlusListener listener) {
            super(PaymentChannel.LINEPAY, listener);
            mResultBuilder = new ResultHolder.Builder()
                    .userId(userId)
                    .priceId(priceId);
        }

        @Override
        public void onLINEPayRequestSuccess(LINEPayResponse linePayResponse) {
            mResultBuilder.transactionId(linePayResponse.getTransactionId()).partnerTransactionId(linePayResponse.getOrderId());
            updateSuccess(mResultBuilder.build());
        }
    }

    /**
     * Same pattern as DCBRequestWrapper, tagged TRUEWALLET.
     */
    class TrueWalletRequestWrapper extends MolRequestWrapper implements OnTrueWalletRequestListener {
        private ResultHolder.Builder mResultBuilder;

        public TrueWalletRequestWrapper(String userId, String priceId, MOLSEAPlusListener listener) {
            super(PaymentChannel.TRUEWALLET, listener);
            mResultBuilder = new ResultHolder.Builder()
                    .userId(userId)
                    .priceId(priceId);
        }

        @Override
        public void onTrueWalletRequestSuccess(TrueWalletResponse trueWalletResponse) {
            mResultBuilder.transactionId(trueWalletResponse.getTransactionId()).partnerTransactionId(trueWalletResponse.getOrderId());
            updateSuccess(mResultBuilder.build());
        }
    }

    /**
     * Base for every wrapper except MyOnSmsBillingPurchaseRequestListener. It forwards cancel,
     * event and error unchanged, while subclasses turn their channel's success into updateSuccess.
     * With a null caller listener, every callback is silently dropped.
     */
    class MolRequestWrapper implements IMolRequest.BaseRequestListener {
        private PaymentChannel mPaymentChannel;
        private MOLSEAPlusListener mMOLSEAPlusListener;

        public MolRequestWrapper(PaymentChannel paymentChannel, MOLSEAPlusListener listener) {
            mPaymentChannel = paymentChannel;
            mMOLSEAPlusListener = listener;
        }

        /**
         * Attaches the channel given at construction, so callers can tell which channel produced
         * the result.
         */
        protected void updateSuccess(ResultHolder pResultHolder) {
            if (mMOLSEAPlusListener != null) {
                mMOLSEAPlusListener.onRequestSuccess(mPaymentChannel, pResultHolder);
            }
        }

        @Override
        public void onUserCancel() {
            if (mMOLSEAPlusListener != null) {
                mMOLSEAPlusListener.onUserCancel();
            }
        }

        @Override
        public void onRequestEvent(int eventAction) {
            if (mMOLSEAPlusListener != null) {
                mMOLSEAPlusListener.onRequestEvent(eventAction);
            }
        }

        @Override
        public void onRequestError(int errorCode, String errorMessage) {
            if (mMOLSEAPlusListener != null) {
                mMOLSEAPlusListener.onRequestError(errorCode, errorMessage);
            }
        }
    }
}
