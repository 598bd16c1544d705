/*
 * Runs one carrier-billed purchase through the Easy2Pay SDK and reports its outcome through the
 * base request's success, event and error callbacks. A Builder validates and copies the settings
 * into a request. onRequest then checks the network, the SEND_SMS permission, the operator codes
 * and billing support before it creates the Easy2Pay instance and starts the purchase. Listener
 * callbacks and the update overrides do not report directly: each packs its code and text into a
 * Bundle and posts it to mUiHandler, which then calls the base-class methods. Easy2Pay exists only
 * after onRequest gets past every check, so onResume and onPause do nothing before that.
 */
package com.jalbenex.seaplus.smsbilling.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.android.easy2pay.Easy2Pay;
import com.android.easy2pay.Easy2PayListener;
import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.Sdk;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.app.CheckAppPermission;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.dialog.ToolAlertDialog;
import com.jalbenex.seaplus.tool.utils.HttpUtils;
import com.jalbenex.seaplus.tool.utils.os.UIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsBillingPurchaseRequest extends BaseSmsBillingRequest {
    /**
     * Collects optional operator codes, timing and display settings plus the required price id;
     * unset strings reach the request as null.
     */
    public static final class Builder
            extends BaseSmsBillingRequest.Builder<SmsBillingPurchaseRequest, SmsBillingPurchaseRequest.Builder> {
        private String mMcc;
        private String mMnc;
        private String mPriceId;
        /**
         * Defaults to 180000; onRequest divides it by 1000, so 180000 is passed on as 180 and 1500
         * as 1, since integer division drops the remainder.
         */
        private int mSmsWaitingTime = 3 * 60000;
        private boolean mIsFullScreen = true;

        public Builder(Context context) {
            super(context);
        }

        public SmsBillingPurchaseRequest.Builder mcc(String mcc) {
            this.mMcc = mcc;
            return this;
        }

        public SmsBillingPurchaseRequest.Builder mnc(String mnc) {
            this.mMnc = mnc;
            return this;
        }

        public SmsBillingPurchaseRequest.Builder priceId(String priceId) {
            mPriceId = priceId;
            return this;
        }

        public SmsBillingPurchaseRequest.Builder smsWaitingTime(int waitingTime) {
            this.mSmsWaitingTime = waitingTime;
            return this;
        }

        public SmsBillingPurchaseRequest.Builder fullScreen(boolean fullScreen) {
            mIsFullScreen = fullScreen;
            return this;
        }

        @Override
        protected boolean onCheck() {
            if (TextUtils.isEmpty(mPriceId)) {
                throw new IllegalArgumentException(Resources.getString(57));
            }
            return true;
        }

        @Override
        protected SmsBillingPurchaseRequest doBuild(Context context) {
            // Copies every builder field into a new request, so later builder calls do not change
            // a request already built.
            SmsBillingPurchaseRequest internal = new SmsBillingPurchaseRequest(context);
            internal.mMcc = mMcc;
            internal.mMnc = mMnc;
            internal.mPriceId = mPriceId;
            internal.mSmsWaitingTime = mSmsWaitingTime;
            internal.mIsFullScreen = mIsFullScreen;
            return internal;
        }
    }

    /**
     * Values of Message.what; each one selects which base-class callback mUiHandler calls.
     */
    private static final int UPDATE_SUCCESS = 0;
    private static final int UPDATE_EVENT = 1;
    private static final int UPDATE_ERROR = 2;

    /**
     * Bundle keys: CODE holds the numeric code or event, DATA holds the JSON text or the error
     * message.
     */
    private static final String CODE = "CODE";
    private static final String DATA = "DATA";

    private String mMcc;
    private String mMnc;
    private String mPriceId;
    private int mSmsWaitingTime;
    private boolean mIsFullScreen;

    private UIHandler mUiHandler = new UIHandler() {
        @Override
        protected boolean onHandlerMessage(Message message, int what) {
            if (message == null) {
                return false;
            }

            Bundle data = message.getData();
            int code = data.getInt(CODE);
            String response = data.getString(DATA);

            switch (message.what) {
                case UPDATE_SUCCESS:
                    try {
                        // Calls the superclass methods directly, because the overrides in this
                        // class would only post another message. The success result travels as
                        // text, so it is parsed back into a JSONObject here.
                        SmsBillingPurchaseRequest.super.updateSuccess(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return true;

                case UPDATE_ERROR:
                    SmsBillingPurchaseRequest.super.updateError(code, response);
                    return true;

                case UPDATE_EVENT:
                    SmsBillingPurchaseRequest.super.updateEvent(code);
                    return true;
            }

            return false;
        }
    };

    private Easy2Pay mEasy2Pay;
    private Easy2PayListener mEasy2PayListener = new Easy2PayListener() {
        @Override
        public void onEvent(String pTxId, String userId, String priceId, int event, String message) {
            // Event 201 is reported as a user cancel, and 202 and 203 are passed on as events; any
            // other event is ignored.
            switch (event) {
                case 201:
                    updateUserCancel();
                    break;
                case 202:
                case 203:
                    SmsBillingPurchaseRequest.this.updateEvent(event);
                    break;
            }
        }

        @Override
        public void onError(String pTxId, String userId, String priceId, int code, String message) {
            // Goes through updateError, so the text from getError is shown in a dialog before it
            // is posted.
            SmsBillingPurchaseRequest.this.updateError(code, message);
        }

        @Override
        public void onPurchaseResult(String pTxId, String userId, String priceId, String txId, int code, String message) {
            // Only code 200 counts as success, and the four ids are packed into the JSON result.
            // Other codes go to sendError, which posts the raw message without a dialog.
            if (code == 200) {
                JSONObject json = new JSONObject();

                try {
                    json.put("pTxId", pTxId);
                    json.put("userId", userId);
                    json.put("priceId", priceId);
                    json.put("txId", txId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SmsBillingPurchaseRequest.this.updateSuccess(json);
            } else {
                sendError(code, message);
            }
        }
    };

    public SmsBillingPurchaseRequest(Context context) {
        super(context);
    }

    /**
     * Forwards the host's resume and pause to Easy2Pay; before onRequest has created it, or after
     * an early return, both calls do nothing.
     */
    public void onResume() {
        if (mEasy2Pay != null) {
            mEasy2Pay.onActivityResume();
        }
    }

    public void onPause() {
        if (mEasy2Pay != null) {
            mEasy2Pay.onActivityPause();
        }
    }

    @Override
    public SmsBillingPurchaseRequest onRequest(Context context) {
        // Each failed check reports its error and returns early, so Easy2Pay is created only when
        // every check passes.
        if (!HttpUtils.hasNetworkConnection(context)) {
            updateError(InternetConnection.CONNECTION_ERROR,
                    Resources.getString(10));
            return this;
        }

        String[] permissions = new String[]{Manifest.permission.SEND_SMS};

        if (!CheckAppPermission.hasPermissions(context, permissions)) {
            // The context must be an Activity, or the cast throws; the answer goes to that
            // Activity's permission callback with request code 1.
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    permissions,
                    1
            );

            // Even when the permission is requested, this call never purchases: it ends as a cancel,
            // and the caller has to run onRequest again once the permission is granted. With no
            // rationale to show, a dialog also tells the user to allow it.
            CheckAppPermission.hasPermissionsNeverAskAgain(context, permissions);
            updateUserCancel();
            return this;
        }

        // If either code is missing, both are replaced from the SIM, so an mcc given without an
        // mnc is overwritten too. A null SIM result ends with error 303.
        if (TextUtils.isEmpty(mMcc) || TextUtils.isEmpty(mMnc)) {
            String[] simInfo = Sdk.getSimOperator(context);
            if (simInfo == null) {
                updateError(
                        303,
                        Resources.getString(58));
                return this;
            }

            mMcc = simInfo[0];
            mMnc = simInfo[1];

        }

        // Both codes must be decimal digits, because Integer.parseInt throws otherwise; an
        // operator without billing support ends with error 306.
        if (!Sdk.isSupportSmsBilling(Integer.parseInt(mMcc), Integer.parseInt(mMnc))) {
            updateError(
                    306,
                    Resources.getString(59));
            return this;
        }

        Language language = getLanguage();
        // A null language becomes EN, while an id outside 0 to 4 falls through the switch and
        // becomes TH at the next check; for example, id 7 maps to TH.
        if (language == null) {
            language = Language.EN;
        }
        Easy2Pay.Language lang = null;

        switch (language.getLanguageId()) {
            case 0:
                lang = Easy2Pay.Language.EN;
                break;
            case 1:
                lang = Easy2Pay.Language.TH;
                break;
            case 2:
                lang = Easy2Pay.Language.MS;
                break;
            case 3:
                lang = Easy2Pay.Language.ID;
                break;
            case 4:
                lang = Easy2Pay.Language.VI;
                break;
        }

        if (lang == null) {
            lang = Easy2Pay.Language.TH;
        }

        // The partner id, key, transaction id and user id used here and below come from the base
        // class.
        mEasy2Pay = new Easy2Pay(
                context,
                mPartnerId,
                mSecretKey,
                mSmsWaitingTime / 1000,
                mIsFullScreen,
                mMcc,
                mMnc,
                lang);

        // The listener is set before purchase starts, so callbacks raised by the purchase find it
        // in place.
        mEasy2Pay.setEasy2PayListener(mEasy2PayListener);
        mEasy2Pay.purchase(mPartnerTransactionId, mUserId, mPriceId);

        return this;
    }

    @Override
    protected void updateSuccess(JSONObject result) {
        // Only the text form goes into the Bundle and no CODE is set, so the handler reads the
        // Bundle default of 0 for it.
        Bundle bundle = new Bundle();
        bundle.putString(DATA, result.toString());

        // send message immediately
        Message message = Message.obtain(mUiHandler, UPDATE_SUCCESS);
        message.setData(bundle);
        mUiHandler.sendMessage(message);
    }

    @Override
    protected void updateEvent(int event) {
        Bundle bundle = new Bundle();
        bundle.putInt(CODE, event);

        Message message = Message.obtain(mUiHandler, UPDATE_EVENT);
        message.setData(bundle);
        mUiHandler.sendMessage(message);
    }

    @Override
    protected void updateError(int code, String response) {
        // Gets the display text from the base class's getError, then shows it in a dialog and
        // posts it; sendError alone skips the dialog.
        doUpdateError(code, getError(code, response));
    }

    private void doUpdateError(int code, String response) {
        ToolAlertDialog.alert(getContext(), response);
        sendError(code, response);
    }

    private void sendError(int code, String response) {
        Bundle bundle = new Bundle();
        bundle.putInt(CODE, code);
        bundle.putString(DATA, response);

        Message message = Message.obtain(mUiHandler, UPDATE_ERROR);
        message.setData(bundle);
        mUiHandler.sendMessage(message);
    }
}
