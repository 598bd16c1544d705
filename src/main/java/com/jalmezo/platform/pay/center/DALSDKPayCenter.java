/*
 * Runs in-app payments through two external SDKs, MyCard and TWMGameCash, after first registering
 * an order with the platform's pay server. pay stores the chosen channel and sends a signed
 * request to api/mcorder. Once the server answers, it hands the returned order data to doMyCardPay
 * or doTWMPay, depending on the stored channel. TWM results arrive in a callback set up in
 * doTWMPay. MyCard results come back through onActivityResult, which the host must call with the
 * activity result and the same channel. Every outcome reaches the caller through the
 * DALPayListener.
 */
package com.jalmezo.platform.pay.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALDevice;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.request.DALNullResponeParser;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Kept as one shared instance, so the channel stored by pay is still there when the server
 * callback runs.
 */
public class DALSDKPayCenter {



    private static DALSDKPayCenter mInstance;
    /**
     * Starts as none and is overwritten by every pay call; the order callback reads this field
     * rather than the pay argument.
     */
    private PayChannel mPayChannel = PayChannel.none;
    /**
     * Read only for the myCard channel, where they enter the token and, when the bank id is
     * non-empty, replace the amount sent.
     */
    private String mMyCardBankId = null;
    private String mMyCardMoney = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DALSDKPayCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DALSDKPayCenter();
        }
        return mInstance;
    }

    public void pay(Activity activity, PayChannel channel, DALPayInfo payInfo, DALPayListener listener) {
        mPayChannel = channel;
        // With no channel, pay logs and returns without showing the progress dialog or calling the
        // listener.
        if (mPayChannel == PayChannel.none) {
            DALLog.e(DALUtils.getStringByR("pay_channel_null"));
            return;
        }
        // Order type sent to the server: myCardSDK gives 103, TWMSDK gives 104, and every other
        // channel gives 0.
        int payType = 0;
        if (mPayChannel == PayChannel.myCardSDK) {
            payType = 103;
        }else if (mPayChannel == PayChannel.TWMSDK) {
            payType = 104;
        }

        DALUtils.doShowProgressDialog(activity, DALUtils.getStringByR(activity, "order_is_requesting"));
        String url = DALConsts.BASE_PAY_URL + "api/mcorder";
        String pubKey = DALDataCenter.getInstance().mAppKey;
        String uid = DALDataCenter.getInstance().mUser.getUserId();
        String time = System.currentTimeMillis() + "";
        // The token is the MD5 of time, amount, user id, server id, app key and device guid,
        // joined as strings in that order. For example, time "1000", amount 30, uid "7" and server
        // "s1" give a source beginning "1000307s1", followed by the key and the guid.
        String tokenSource = time + payInfo.getAmount() + uid + payInfo.getServerId() + pubKey + DALDevice.getGuid();
        // For myCard, the stored money value takes the amount's place in the token source.
        if (mPayChannel == PayChannel.myCard) {
            tokenSource = time + mMyCardMoney + uid + payInfo.getServerId() + pubKey + DALDevice.getGuid();
        }
        String token = DALUtils.getMD5(tokenSource);

        Map<String, String> map = new HashMap<String, String>();
        map.put("pub_key", pubKey);
        map.put("psid", payInfo.getServerId());
        map.put("uid", uid);
        map.put("mid", DALDevice.getGuid());
        map.put("amount", payInfo.getAmount() + "");
        map.put("chid", DALDataCenter.getInstance().mChannelId);
        map.put("time", time);
        map.put("token", token);
        map.put("extra", payInfo.getExtendInfo());
        map.put("orderno_app", payInfo.getOrderId());
        map.put("type", payType + "");
        map.put("item_type", payInfo.type + "");
        // Putting amount again replaces the entry written above, so the server receives the stored
        // money instead of payInfo's amount.
        if (mPayChannel == PayChannel.myCard && !DALUtils.isNullOrEmpty(mMyCardBankId)) {
            map.put("bank_id", mMyCardBankId);
            map.put("amount", mMyCardMoney);
        }
        DALLog.d("pay map=" + map.toString());
        DALNullResponeParser orderParser = new DALNullResponeParser();
        // Both callbacks close the progress dialog opened above before doing anything else.
        orderParser.get(url, map, false, new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                DALUtils.doCancelProgressDialog(activity);
                if (listener != null) {
                    listener.onPayFailed(DALError.getCustomError(error.message));
                }
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALUtils.doCancelProgressDialog(activity);
                // isCompleted separates an accepted order from a rejected one; a rejection passes
                // the server's message to the listener.
                if (entity.isCompleted) {

                    // Branches on the field, which holds the channel from the latest pay call.
                    if(mPayChannel == PayChannel.myCardSDK){
                        doMyCardPay(activity, payInfo, entity.dataObject, listener);
                    }else if(mPayChannel == PayChannel.TWMSDK){

                        String itemKey = null;
                        try {
                            // If item_key is missing, the JSONException is only printed and
                            // doTWMPay still runs with a null key.
                            itemKey = (String) entity.dataObject.get("item_key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        doTWMPay(activity, payInfo, itemKey, listener);
                    }else {
                        listener.onPayFailed(DALError.getCustomError("not support"));
                    }
                } else {
                    if (listener != null) {
                        listener.onPayFailed(DALError.getCustomError(entity.message));
                    }
                }
            }
        });
    }



    /**
     * Needs the auth_code from the order response; optString yields an empty string when the key
     * is absent, so a missing code fails here before the MyCard screen opens. A started payment
     * reports its result later through onActivityResult, not through this method.
     */
    private void doMyCardPay(Activity activity, DALPayInfo payInfo, JSONObject orderData, final DALPayListener listener) {
        MyCardSDK myCardSDK = new MyCardSDK(activity);
        String authCode = orderData.optString("auth_code");
        if (authCode == null || TextUtils.isEmpty(authCode)) {
            listener.onPayFailed(DALError.getCustomError("auth code error"));
            return;
        }
        myCardSDK.StartPayActivityForResult(false, authCode);
    }



    /**
     * On every call, installs a fresh TWMGameCash as the shared instance and points it at the
     * production environment. It then starts payment for the server-issued item key, using the
     * app's order id as the receipt number.
     */
    private void doTWMPay(final Activity activity, DALPayInfo payInfo, String itemKey, final DALPayListener listener) {

        // 創建支付工具
        TWMGameCash.setGameCash(new TWMGameCash(activity));
        // 設定true為沙箱模式,false為正式環境
        TWMGameCash.getGameCash().setStaging(false);
        // 監聽購買完成的callback

        TWMGameCash.GameCashCallback callback = new TWMGameCash.GameCashCallback() {
            // Only PAY_SUCCESS, CANCEL and UNKNOWN call the listener; NOTIFY_TRANS_NO and
            // LOGOUT_SUCCESS only log, and any other result is ignored.
            @Override
            public void onComplete(BillItem billItem, Result result) {
                // A successful payment reports 104, the type pay sent for TWMSDK, whichever way
                // the price check goes.
                if (result == Result.PAY_SUCCESS) {
                    int price = billItem.getPaidPrice().intValue();
                    // 檢查儲值價格是否一致
                    if ("M".equals(billItem.getPayType())
                            && (billItem.getContentPrice().intValue() != billItem.getPaidPrice().intValue())) {
                        DALLog.d("天天赚 Pay Completed");
                        listener.onPayCompleted("104");
                    } else {
                        DALLog.d("天天赚 Pay Completed");
                        listener.onPayCompleted("104");
                    }

                } else if (result == Result.CANCEL) {
                    // 取消支付
                    DALLog.e(result.name());
                    // A cancel reaches the listener as a failure with an empty message.
                    listener.onPayFailed(DALError.getCustomError(""));
                } else if (result == Result.NOTIFY_TRANS_NO) {
                    // 交易單號轉檔完成
                    DALLog.d("result.name()");
                } else if (result == Result.UNKNOWN) {
                    // 未知狀態，提示用戶查詢訂單

                    DALLog.e("天天赚 :"
                            + result.name() + " ,"
                            + billItem.toString());

                    // UNKNOWN shows the bill item to the user in a long toast, then reports
                    // failure, because the payment state cannot be settled here.
                    Toast.makeText(activity,
                            "UNKNOWN情況，請聯系廠商主動查詢訂單狀況，" + result.name() + " ,"
                                    + billItem.toString(), Toast.LENGTH_LONG)
                            .show();
                    listener.onPayFailed(DALError.getCustomError(""));
                } else if (result == Result.LOGOUT_SUCCESS) {
                    // 註銷成功
                    DALLog.e("天天赚 logout success，" + result.name());
                }
            }

            @Override
            public void onError(String code, String message) {

                DALLog.e("天天赚 Pay failed");
                // SDK errors pass the SDK's message to the listener as a custom error.
                listener.onPayFailed(DALError.getCustomError(message));

            }
        };

        String receiptNo = payInfo.orderId;
        TWMGameCash.getGameCash().pay(activity, itemKey, receiptNo, callback);


    }

    /**
     * 充值結果
     **/
    public void onActivityResult(PayChannel payChannel,
                                 int requestCode, int resultCode, Intent data, final DALPayListener listener) {

        // Only request code 9999 with the myCardSDK channel is handled; any other combination
        // returns without calling the listener.
        if (requestCode == 9999 && payChannel == PayChannel.myCardSDK) {
            // Any result code other than RESULT_OK counts as a failure.
            if (Activity.RESULT_OK == resultCode) {
                String resultText = null;
                try {
                    resultText = data.getStringExtra(Config.PaySDK_Result);
                    JSONObject resultJson = new JSONObject(resultText);
                    DALLog.e("MyCard js=" + resultJson.toString());
                    // Success needs both returnCode "1" and payResult "3" in the SDK's JSON; any
                    // other pair, or text that does not parse, reports s_pay_fail.
                    if (resultJson.optString("returnCode").equals("1") && resultJson.optString("payResult").equals("3")) {
                        DALLog.e("MyCard Pay Completed");
                        listener.onPayCompleted("103");
                    } else {
                        DALLog.e("MyCard Pay failed");
                        listener.onPayFailed(DALError.getCustomError(DALUtils.getStringByR("s_pay_fail")));
                    }
                } catch (JSONException e) {
                    DALLog.e("MyCard Pay JSONException");
                    listener.onPayFailed(DALError.getCustomError(DALUtils.getStringByR("s_pay_fail")));
                }

            } else {
                DALLog.e("MyCard Pay cancel");
                listener.onPayFailed(DALError.getCustomError(DALUtils.getStringByR("s_pay_fail")));
            }
        }
    }


    public void init(Context context) {

    }

    /**
     * Only myCardSDK and TWMSDK lead to an SDK payment after the order request. none stops pay at
     * once, and any other value creates an order of type 0 and then fails with "not support".
     */
    public enum PayChannel {
        none, // 未指定
        myCard,
        payPal, // Paypal
        myCardTimeCard,
        myCardKouDian,
        molWallet,
        molCard,
        myCardSDK, // MyCard 集成SDK
        TWMSDK,

        THMolWallet,
        THMolPoints,
    }
}
