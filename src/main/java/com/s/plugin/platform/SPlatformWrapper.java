/*
 * Connects the game-side SBasePlatform contract to the DALOverSeasSDK account SDK, Google and
 * Facebook sign-in, Firebase messaging, an advertising event manager and three payment paths.
 * initSDK wires the listeners, and later logins go through it: when it has not succeeded, doLogin
 * reruns it instead of logging in. Every login route ends in doLoginVerify with a "from" tag, or
 * in doLoginFailure. mPayFrom starts as PayPal and is switched by the LOGIN_SERVER_NOTIFICATION
 * handler, which also repoints the API hosts, app key and user table. doPay dispatches on
 * mPayFrom, and MyCard and OneStore results are checked through the server's "pay" path.
 */
package com.s.plugin.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.heitao.framework.SpadeSDK;
import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;
import com.onestore.iap.api.PurchaseData;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotification;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.notification.DALNotificationListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestCacheManager;
import com.s.core.network.SRequestListenner;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;
import com.s.facebook.HTFaceBook;
import com.s.facebook.HTFaceBookLoginListener;
import com.s.facebook.HTFacebookLoginController;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;
import com.s.google.HTGoogleLoginListener;
import com.s.onestore.DALOnestorePayListener;
import com.s.onestore.DALOnestorePayment;
import com.s.plugin.platform.activity.PayPalWebActivity;
import com.s.plugin.platform.activity.WebActivity;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the user, roleInfo and payInfo fields inherited from SBasePlatform. Most callbacks here
 * assume the base class has already filled them.
 */
public final class SPlatformWrapper extends SBasePlatform {

    /**
     * Set from getActivity() in initSDK and null before that, yet onPause and onResume pass it to
     * the advertising manager.
     */
    private Context mContext;
    /**
     * Rebuilt by each showFloatBall call. The screenshot notifications hide and show whichever
     * instance is current.
     */
    private FloatBallManager mFloatballManager;
    /**
     * Holds the most recent MyCard or OneStore verification request. onPayFailed reuses its params
     * for retries and caches it after the third retry.
     */
    private SRequest verifyPayRequest;
    /**
     * Order id of the latest MyCard or PayPal payment. It becomes the orderID of the MyCard pay
     * event and the cache key in onPayFailed.
     */
    private String orderId;
    /**
     * Records which provider started the current login. onActivityResult forwards results to the
     * Facebook callback manager only while this is FACEBOOK and no user is set.
     */
    LoginFrom mLoginFrom = LoginFrom.None;

    /**
     * 渠道
     */
    enum PayFrom {MyCard, PayPal, OneStore}

    /**
     * Selects the branch in doPay and the "from" value in getCreatePayOrderParams. Only enum
     * constants are ever assigned, so it is never null after construction.
     */
    PayFrom mPayFrom;
    /**
     * Login "from" tag for Google accounts; FROM_HEITAO also serves as the platform key and the
     * order tag for MyCard and PayPal.
     */
    private final String FROM_GOOGLE = "google";
    private final String FROM_HEITAO = "heitao";
    private final String FROM_FACEBOOK = "facebook";
    /**
     * Code appended as the lang query value of the customer-service URL; setLanguage overwrites it
     * at init and on each login.
     */
    private String language = "en";
    /**
     * Set by showProgressDialog and cleared by hideProgressDialog; the OneStore and MyCard flows
     * rely on it to close their waiting dialogs.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Counts MyCard verification retries. It rises by one per accepted retry, up to 3, and goes
     * back to 0 on success or when the dialog is confirmed at 3.
     */
    private int mPayRetryCount = 0;
    /**
     * Copy of the platform SDK params taken in initSDK and passed with register, pay and guide
     * events; null until initSDK gets past its once-only guard.
     */
    JSONObject mAdjustJsonObject = null;

    /**
     * PayPal is the default path until LOGIN_SERVER_NOTIFICATION reports an area id.
     */
    public SPlatformWrapper() {
        mPayFrom = PayFrom.PayPal;
    }

    /**
     * 设置系统语言
     */
    private void setLanguage(int index) {
        DALDataCenter.getInstance().getLanguageString(index);
        // Maps the app's language index to a URL code; for example 4 gives "ko", and any index
        // outside 0 to 8, such as 9 or -1, falls back to "en".
        switch (index) {
            case 0:
                this.language = "cn";
                break;
            case 1:
                this.language = "zh-Hant";
                break;
            case 2:
                this.language = "en";
                break;
            case 3:
                this.language = "th";
                break;
            case 4:
                this.language = "ko";
                break;
            case 5:
                this.language = "fr";
                break;
            case 6:
                this.language = "de";
                break;
            case 7:
                this.language = "es";
                break;
            case 8:
                this.language = "in";
                break;
            default:
                this.language = "en";
                break;
        }
    }

    /**
     * Shows the customer-service float ball only when the active-data JSON carries is_show_float
     * equal to 1. Because setRoleInfo calls this, every role update rebuilds the ball so its click
     * handler reads the current role.
     */
    private void showFloatBall() {
        if (!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)) {
            try {
                JSONObject jsonObject = new JSONObject(DALDataCenter.getInstance().mActiveData);
                // A missing key or any value other than 1 leaves the ball off. Malformed JSON is
                // only printed by the catch below.
                if (jsonObject.has("is_show_float") && jsonObject.optInt("is_show_float", 0) == 1) {
                    int size = DensityUtil.dip2px(getActivity(), 30);
                    Drawable icon = BackGroudSeletor.getDrawableFromRes("float_icon", getActivity());
                    FloatBallCfg cfg = new FloatBallCfg(size, icon, FloatBallCfg.Gravity.LEFT_CENTER);
                    cfg.setHideHalfLater(false);
                    // The previous ball is hidden before its reference is overwritten, so two
                    // balls never stay on screen.
                    if (mFloatballManager != null) {
                        mFloatballManager.hide();
                    }
                    mFloatballManager = new FloatBallManager(getActivity(), cfg);
                    mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                        @Override
                        public void onFloatBallClick() {
                            Intent customerServiceIntent = new Intent(getActivity(), WebActivity.class);
                            SPackageInfoHelper packageInfoHelper = new SPackageInfoHelper(getActivity());
                            SDevicesHelper devicesHelper = new SDevicesHelper(getActivity());
                            // Values are read at click time, so the URL reflects the latest user
                            // and role. A missing user or role turns into empty strings, for
                            // example "&uid=&sid=".
                            String uid = user == null ? "" : user.userId;
                            String rid = roleInfo == null ? "" : roleInfo.roleId;
                            String rname = roleInfo == null ? "" : roleInfo.roleName;
                            String sid = roleInfo == null ? "" : roleInfo.zoneId;
                            // Only the role name is URI-encoded; GUID, version, ids and lang are
                            // appended as they are.
                            String url = SDataCenter.getInstance().getApiURL() + "yhdzz/customer"
                                    + "?imei=" + devicesHelper.getGuid()
                                    + "&vname=" + packageInfoHelper.getVersionName()
                                    + "&vcode=" + packageInfoHelper.getVersionCode()
                                    + "&uid=" + uid
                                    + "&sid=" + sid
                                    + "&role_name=" + Uri.encode(rname)
                                    + "&role_id=" + rid
                                    + "&lang=" + language;
                            customerServiceIntent.putExtra("url", url);
                            getActivity().startActivity(customerServiceIntent);
                        }
                    });
                    mFloatballManager.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs, for each signing certificate of the installed package, the Base64 form of its SHA
     * digest. Lookup or digest errors are logged, not rethrown, so initSDK continues either way.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The algorithm name "SHA" resolves to SHA-1 in standard Java security providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SLog.e("KeyHash=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("NameNotFoundException e=" + e.toString());

        } catch (NoSuchAlgorithmException e) {
            SLog.e("NoSuchAlgorithmException e=" + e.toString());
        }
    }

    /**
     * The key hash, context, provider ids and Firebase token steps run on every call. Everything
     * after the isDidCallInitSDK guard runs only once, so a later call after an early return does
     * not redo the listener setup.
     */
    @Override
    protected void initSDK() {
        getKeyHash();
        mContext = getActivity();
        try {
            // Both ids are read in one try block, so a missing face_book_id also leaves googleId
            // at "". That empty googleId later triggers the parameter-error dialog.
            facebookId = getPlatformSDKParams().getString("face_book_id");
            googleId = getPlatformSDKParams().getString("google_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //设置fcm
        try {
            // Firebase must be initialised before the token is requested. The token arrives
            // asynchronously, and getCustomRequestParams omits fcm_push_token until it has
            // arrived.
            FirebaseApp.initializeApp(mContext);
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure fcmToken stays "", which keeps it out of the request
                            // params.
                            if (!task.isSuccessful()) {
                                SLog.e("Fetching FCM registration token failed," + task.getException());
                                return;
                            }
                            fcmToken = task.getResult();
                            SLog.i("fcmToken=" + fcmToken);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The guard also protects the AsyncTask below, because an AsyncTask may be executed only
        // once and a second execute throws IllegalStateException.
        if (isDidCallInitSDK) return;
        isDidCallInitSDK = true;

        //获取广告id
        try {
            if (advertisingIdTask != null) {
                advertisingIdTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdjustJsonObject = getPlatformSDKParams();
        DALAdvertiseManager.getInstance().onCreate(getActivity());
        // API and spare URLs are handed to the overseas SDK before its init call. In the init
        // call, an app direction of 1 selects portrait and any other value selects landscape.
        DALOverSeasSDK.getInstance().setApiURL(SDataCenter.getInstance().getApiURL(), "https://pay-en.sample.example/");
        DALOverSeasSDK.getInstance().setSpareURLs(SDataCenter.getInstance().getSpareURLs(), null);
        DALOverSeasSDK.getInstance().init(getActivity(), SDataCenter.getInstance().getAppInfo().direction == 1 ? DALOverSeasSDK.DALPlatformDirection.Portrait : DALOverSeasSDK.DALPlatformDirection.Landscape, getPlatformSDKParams().optString("app_key_en", ""), getPlatformSDKParams().optString("custom_channel_id", ""), getAppInfo().marketingArea, getAppInfo().language);
        setLanguage(getAppInfo().language);
        DALOverSeasSDK.setDebugEnable(SDataCenter.getInstance().isDebug());
        DALOverSeasSDK.setLogEnable(SDataCenter.getInstance().isDebug());
        // Handles the Google and Facebook buttons shown by the overseas SDK. Each route collects
        // the provider's id, name and tokens into a map tagged with "from" and passes it to
        // doLoginVerify.
        DALOverSeasSDK.setThirdPartyLoginListener(new DALThirdPartyLoginListener() {
            @Override
            public void onLoginButtonClicked(DALLoginFrom from) {
                switch (from) {
                    case Google:
                        mLoginFrom = LoginFrom.Google;
                        // mGoogle is assigned further down in this method, so this callback
                        // depends on that assignment having happened before the button is pressed.
                        mGoogle.login(new HTGoogleLoginListener() {
                            @Override
                            public void onHTGoogleLoginFailed(SError error) {
                                SLog.e("google login fail. error=" + error.toString());
                                doLoginFailure(SErrorPlatform.getLoginFailure());
                            }

                            @Override
                            public void onHTGoogleLoginCompleted(HTGoogleAccount googleAccount) {
                                SLog.i("google login succeed. account=" + googleAccount.toString());
                                mLoginFrom = LoginFrom.Google;
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("id", googleAccount.id);
                                params.put("account_name", googleAccount.accountName);
                                params.put("access_token", googleAccount.accessToken);
                                params.put("id_token", googleAccount.idToken);
                                params.put("from", FROM_GOOGLE);
                                doLoginVerify(params);
                            }
                        });
                        break;
                    // The listener is installed before login starts so the result reaches it. The
                    // Facebook result itself comes back through onActivityResult, which forwards
                    // it while mLoginFrom is FACEBOOK.
                    case FackBook:
                        mLoginFrom = LoginFrom.FACEBOOK;
                        HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {
                            @Override
                            public void onHTFaceBookLoginFailed(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                                doLoginFailure(SErrorPlatform.getLoginFailure());

                            }

                            @Override
                            public void onHTFaceBookLoginCompleted(JSONObject account, String token) {
                                mLoginFrom = LoginFrom.FACEBOOK;
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("id", account.optString("id"));
                                params.put("account_name", account.optString("name"));
                                params.put("access_token", token);
                                params.put("email", account.optString("email"));
                                params.put("from", FROM_FACEBOOK);
                                doLoginVerify(params);
                            }

                            @Override
                            public void onHTFaceBookLoginCancel(String error) {
                                SLog.e("face login fail. error=" + error.toString());
                                // A cancel is reported with the cancel error rather than the
                                // generic login failure.
                                doLoginFailure(SErrorPlatform.getLoginCancel());
                            }
                        });
                        // The cast holds because mContext was set from getActivity() above.
                        HTFacebookLoginController.getInstance().login((Activity) mContext);
                        break;
                    default:
                        break;
                }
            }
        });
        // With no Google client id, the player sees a dialog that exits the platform on confirm,
        // and init failure is reported. Because the once-only guard is already set, a later
        // initSDK call will not reach this block again.
        if (googleId.isEmpty()) {
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_param_error"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
            doInitSDKFailure(SErrorPlatform.getInitFailure(DALUtils.getStringByR("s_param_error")));
            return;
        }
        mGoogleServerClientId = googleId;
        mFaceBookAdsAppID = facebookId;
        // Looks up the facebook_app_id string resource by name, so the resource must exist in the
        // package.
        int resId = mContext.getResources().getIdentifier("facebook_app_id", "string", getActivity().getPackageName());
        String resourceFacebookAppId = mContext.getResources().getString(resId);
        // The configured id and the resource id must both be non-empty and equal. Otherwise the
        // else branch only shows an exit dialog.
        if (!TextUtils.isEmpty(resourceFacebookAppId) && !TextUtils.isEmpty(mFaceBookAdsAppID) && resourceFacebookAppId.equals(mFaceBookAdsAppID)) {
            // OneStore is set up here only if mPayFrom was already switched to OneStore. Otherwise
            // the LOGIN_SERVER_NOTIFICATION handler sets it up when area "4" arrives.
            if (mPayFrom == PayFrom.OneStore) {
                // 初始化onestore支付
                DALOnestorePayment.getInstance().init(getActivity(), getPlatformSDKParams().optString("pay_key"));
                DALOnestorePayment.getInstance().setOnestorePayListener(onestorePayListener);
            }
            mGoogle = HTGoogle.getInstance();
            mGoogle.init(mContext, mGoogleServerClientId);
            // 注册渠道层的通知
            DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", dalNotificationListener);
            DALNotificationCenter.getInstance().register("spare_url_changed", dalNotificationListener);

            // doAccountSwitch triggers the SDK logout, and this callback reports the completed
            // switch to the game.
            DALOverSeasSDK.getInstance().setLogoutListener(new DALLogoutListener() {
                @Override
                public void onLogoutCompleted() {
                    doAccountSwitchLogoutSuccess();
                }
            });
            // The same loginListener instance is passed again by doLogin, so both paths share one
            // result handler.
            DALOverSeasSDK.getInstance().setLoginListener(loginListener);

            // Reposts destroy-state results on SNotificationCenter as strings. A null time becomes
            // the text "null" through String.valueOf.
            DALOverSeasSDK.getInstance().setDestroyStateListener(new DALQueryDestroyStateListener() {
                @Override
                public void onQueryCompleted(int status, Long time) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("status", "" + status);
                    args.put("time", String.valueOf(time));
                    SNotificationCenter.getInstance().post("QUERY_USER_DESTROY_STATE", args);

                }
            });
            SNotificationCenter.getInstance().add("SCREEN_SHOT_START", notificationListener);
            SNotificationCenter.getInstance().add("SCREEN_SHOT_END", notificationListener);
            SNotificationCenter.getInstance().add("LOGIN_SERVER_NOTIFICATION", notificationListener);
            //  监听备用api变化
            SNotificationCenter.getInstance().add("spare_url_changed", notificationListener);
            // Success is reported only after all listeners and notification handlers are
            // registered.
            doInitSDKSuccess();
        } else {
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_param_error"), "please set Facebook ID in assets and string.xml", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
        }
    }

    /**
     * The call is recorded in isDidCallLogin before the init check. When init has not succeeded,
     * this retries initSDK and returns without starting the SDK login.
     */
    @Override
    public void doLogin() {
        super.doLogin();
        isDidCallLogin = true;
        if (!isInitSucceed) {
            initSDK();
            return;
        }
        // The language is refreshed on each login because the app's language setting may have
        // changed since init.
        setLanguage(getAppInfo().language);
        DALOverSeasSDK.getInstance().doLogin(loginListener);
        SNotificationCenter.getInstance().post("LOGIN_CALLED_UP", "");
    }

    /**
     * The logout runs on the UI thread. Its completion arrives through the logout listener set in
     * initSDK.
     */
    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DALOverSeasSDK.getInstance().doLogout();
            }
        });

    }

    /**
     * Chooses the payment path from mPayFrom, which the area notification sets. MyCard and
     * OneStore end in server verification; PayPal only opens the approval page.
     */
    @Override
    protected void doPay(SPayOrder payOrder) {
        switch (mPayFrom) {
            case MyCard:
                SLog.i("doPay with MyCard");
                payWithMyCard(payOrder);
                break;
            case PayPal:
                SLog.i("doPay with PayPal");
                payWithPayPal(payOrder);
                break;
            case OneStore:
                SLog.i("doPay with OneStore");
                payWithOneStore(payOrder);
                break;
        }

    }

    /**
     * The product id is required; without it a toast is shown and nothing is charged. The name
     * falls back to payInfo.productName and the type defaults to "0". The progress dialog shown
     * here is closed by onestorePayListener.
     */
    private void payWithOneStore(SPayOrder payOrder) {
        String productId = "";
        String productName = "";
        String productType = "0";
        if (payOrder.jsonSDK != null) {
            productId = payOrder.jsonSDK.optString("product_id", "");
            productName = payOrder.jsonSDK.optString("product_name", payInfo.productName);
            productType = payOrder.jsonSDK.optString("product_type", "0");
        }
        if (productId.equals("")) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR("s_billing_point_empty"));
            return;
        }
        showProgressDialog(DALUtils.getStringByR("s_purchase_processing"));
        DALOnestorePayment.getInstance().pay(productId, productName, productType, payOrder.orderId);
    }

    /**
     * Requires an "amount" string in jsonSDK, for example "4.99", which Float.parseFloat turns
     * into 4.99f. The order id is passed as both order id and extend info, and roleInfo.zoneId is
     * read, so a role must be set first.
     */
    private void payWithMyCard(final SPayOrder payOrder) {
        orderId = payOrder.orderId;
        String tradeAmount = "";
        DALPayInfo dalPayInfo = new DALPayInfo();
        if (payOrder.jsonSDK != null)
            tradeAmount = payOrder.jsonSDK.optString("amount", "");
        if (tradeAmount.equals("")) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR("s_billing_point_empty"));
            return;
        }
        dalPayInfo.setAmount(Float.parseFloat(tradeAmount));
        dalPayInfo.setName(payInfo.productName);
        dalPayInfo.setServerId(roleInfo.zoneId);
        dalPayInfo.setChannelId(getPlatformSDKParams().optString("extend_key"));
        dalPayInfo.setOrderId(payOrder.orderId);
        dalPayInfo.setDescription(payInfo.productDesc);
        dalPayInfo.setExtendInfo(payOrder.orderId);
        dalPayInfo.setType(payInfo.productType);
        DALOverSeasSDK.getInstance().doPayMyCard(dalPayInfo, new DALPayListener() {
            @Override
            public void onPayFailed(DALError error) {
                DALLog.e("支付失败，" + error.toString());
                doPayFailure(SErrorPlatform.getPayError(error.message));
            }

            @Override
            public void onPayCompleted(String flag) {
                DALUtils.doShowToast(getActivity(), DALUtils.getStringByR(mContext, "s_pay_complete"));
                // Only flags "103" and "104" go to server verification; every other flag is
                // reported as success straight away. For example, "104" sends type=104 with the
                // order number to doPayVerifyMyCard.
                if (!flag.equals("103") && !flag.equals("104")) {
                    doPaySuccess();
                    return;
                }
                final Map<String, String> params = new HashMap<String, String>();
                params.put("from", FROM_HEITAO);
                params.put("type", flag);
                params.put("order_number", payOrder.orderId);
                // Verification is posted to the UI thread because it opens a progress dialog and,
                // on failure, a retry dialog.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doPayVerifyMyCard(params);
                    }
                });

            }
        });
    }

    /**
     * Opens the approval_url from jsonSDK, by default inside PayPalWebActivity (is_use_webview 1)
     * and otherwise in an external browser. No verification request is made on this path.
     */
    private void payWithPayPal(final SPayOrder payOrder) {
        orderId = payOrder.orderId;
        if (payOrder.jsonSDK == null) {
            Toast.makeText(getActivity(), DALUtils.getStringByR("s_pay_url_empty"), Toast.LENGTH_SHORT).show();
            hideProgressDialog();
            return;
        }
        String url = payOrder.jsonSDK.optString("approval_url", "");
        int isUseWebView = payOrder.jsonSDK.optInt("is_use_webview", 1);
        if (TextUtils.isEmpty(url)) {
            SUtils.showToast(mContext, DALUtils.getStringByR("s_pay_url_empty"));
        } else {
            if (isUseWebView == 1) {
                Intent payPageIntent = new Intent(getActivity(), PayPalWebActivity.class);
                payPageIntent.putExtra("url", url);
                payPageIntent.putExtra("width", 400);
                payPageIntent.putExtra("height", 300);
                payPageIntent.putExtra("closeName", "blue_close");
                getActivity().startActivity(payPageIntent);
            } else {
                SUtils.openURL(mContext, url);
            }
        }
    }

    @Override
    public void doExit() {
        super.doExit();
        doGameExit();
    }

    /**
     * Always reports the fixed result 2 without querying anything.
     */
    @Override
    protected void doPlatformAntiAddiction() {
        doAntiAddictionQuerySuccess(2);
    }

    /**
     * After the base class stores the role, this rebuilds the float ball and, for OneStore,
     * queries pending purchases. It also subscribes to an FCM topic named by the zone id. For a
     * new role it sends a create-role event, which reads user.userId, so a user must be logged in.
     */
    @Override
    public void setRoleInfo(Map<String, String> map) {
        super.setRoleInfo(map);
        showFloatBall();
        if (mPayFrom == PayFrom.OneStore) {
            DALOnestorePayment.getInstance().queryPurchase();
        }
        // 订阅区服主题
        FirebaseMessaging.getInstance().subscribeToTopic(roleInfo.zoneId)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });

        //角色创建成功上传给adjust
        if (roleInfo.isNewRole) {
            HashMap<String, String> params = new HashMap<>();
            params.put("roleLevel", roleInfo.roleLevel + "");
            params.put("roleId", roleInfo.roleId);
            params.put("roleName", roleInfo.roleName);
            params.put("userid", user.userId);
            DALAdvertiseManager.getInstance().onCreateRole(params);
        }

    }

    /**
     * Ids default to "unknown" when no user or role is set. The same params go to the guide event,
     * which receives the init-time params, and to the level event, which receives freshly read SDK
     * params.
     */
    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        HashMap<String, Object> params = new HashMap<>();
        params.put("newLevel", level);
        params.put("userid", "unknown");
        params.put("roleid", "unknown");
        if (user != null) {
            params.put("userid", user.userId);
        }
        if (roleInfo != null) {
            params.put("roleid", roleInfo.roleId);
        }
        DALAdvertiseManager.getInstance().onFinishGuide(mAdjustJsonObject, params);
        DALAdvertiseManager.getInstance().onLevel(getPlatformSDKParams(), params);
    }

    /**
     * Each call creates a new dialog. It can be dismissed with back but not by touching outside
     * it.
     */
    private void showProgressDialog(String text) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(text);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }

    /**
     * Does nothing unless a dialog is currently showing; afterwards the reference is cleared so
     * the next show starts fresh.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.hide();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DALAdvertiseManager.getInstance().onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DALAdvertiseManager.getInstance().onResume(mContext);
    }

    /**
     * The advertising-id lookup is cancelled with interruption allowed. OneStore is torn down only
     * when it is the active path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisingIdTask != null) {
            advertisingIdTask.cancel(true);
        }
        if (mPayFrom == PayFrom.OneStore) {
            DALOnestorePayment.getInstance().onDestroy();
        }
    }

    /**
     * Facebook results are forwarded only during a Facebook login with no user yet, and any
     * exception there is reported as a login failure. mGoogle is assigned only when initSDK passes
     * its id checks, and this call relies on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginFrom == LoginFrom.FACEBOOK && getUser() == null) {
            try {
                HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        }

        mGoogle.onActivityResult(requestCode, resultCode, data);
        // Only OneStore's own purchase request code is forwarded to it.
        if (requestCode == DALOnestorePayment.PURCHASE_REQUEST_CODE) {
            DALOnestorePayment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Extra params attached to outgoing requests; empty values are left out. The app key comes
     * from DALDataCenter, which the area notification sets per language.
     */
    @Override
    public Map<String, String> getCustomRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        String appkey = DALDataCenter.getInstance().mAppKey;
        if (!TextUtils.isEmpty(appkey)) {
            params.put("appkey", appkey);
        }
        if (!TextUtils.isEmpty(advertisingId)) {
            params.put("gaid", advertisingId);
        }
        if (!TextUtils.isEmpty(fcmToken)) {
            params.put("fcm_push_token", fcmToken);
        }
        return params;
    }

    /**
     * MyCard and PayPal orders are tagged "heitao". OneStore orders add item type, extra info,
     * amount and zone id, all as strings; for example, a productType of 1 becomes "1".
     */
    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        Map<String, String> params = super.getCreatePayOrderParams();
        switch (mPayFrom) {
            case MyCard:
            case PayPal:
                params.put("from", FROM_HEITAO);
                break;
            case OneStore:
                params.put("from", "onestore");
                params.put("item_type", payInfo.productType + "");
                params.put("extra", payInfo.extendInfo);
                params.put("amount", payInfo.productPrice + "");
                params.put("psid", payInfo.zoneId);
                break;

        }
        return params;
    }

    /**
     * 销毁账号
     */
    public void destroyAccount() {
        // Sends the lock status to the overseas SDK; destroyAccountCancel uses the same call with
        // the cancel status.
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK);
    }

    /**
     * 取消销毁
     */
    public void destroyAccountCancel() {
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CANCEL);
    }


    public void queryDestroyState() {
    }

    @Override
    public String getPlatformKey() {
        return FROM_HEITAO;
    }

    @Override
    public String getPlatformSDKVersion() {
        return "4.2";
    }

    /**
     * Read in initSDK. The "" default means a missing key ends in the empty-id check rather than a
     * null.
     */
    String facebookId = "";
    String googleId = "";
    /**
     * Copied from the ids in initSDK once the Google id has passed the empty check.
     */
    private String mGoogleServerClientId = null;
    private String mFaceBookAdsAppID = null;
    /**
     * Assigned only when both id checks in initSDK pass; the Google login button and
     * onActivityResult use it.
     */
    private HTGoogle mGoogle = null;
    /**
     * May become null when the lookup fails. TextUtils.isEmpty treats null as empty, so gaid is
     * then omitted.
     */
    private String advertisingId = "";
    private String fcmToken = "";
    enum LoginFrom {None, Google, HeiTao, FACEBOOK, LINE}

    /**
     * A completed purchase goes straight to server verification. A failure closes the dialog,
     * clears isPaying and shows the error message.
     */
    DALOnestorePayListener onestorePayListener = new DALOnestorePayListener() {
        @Override
        public void onOnestorePayCompleted(PurchaseData purchaseData) {
            hideProgressDialog();
            doPayVerifyOneStore(purchaseData);
        }

        @Override
        public void onOnestorePayFailed(SError error) {
            hideProgressDialog();
            // Clearing isPaying stops the verification failure paths from calling purchase() again
            // for this attempt.
            DALOnestorePayment.getInstance().isPaying = false;
            SLog.e(error.message);
            DALUtils.doShowDialog(mContext, error.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    };
    /**
     * onestore 验证
     */
    private void doPayVerifyOneStore(final PurchaseData purchaseData) {
        // With null purchaseData only the "from" tag is sent. Numeric purchase fields are turned
        // into strings by concatenation.
        Map<String, String> requestParams = new HashMap<String, String>();
        if (purchaseData != null) {
            requestParams.put("purchase_id", purchaseData.getPurchaseId());
            requestParams.put("developer_payload", purchaseData.getDeveloperPayload());
            requestParams.put("product_id", purchaseData.getProductId());
            requestParams.put("purchase_time", purchaseData.getPurchaseTime() + "");
            requestParams.put("purchase_order_id", purchaseData.getOrderId() + "");
            requestParams.put("purchase_state", purchaseData.getPurchaseState() + "");
            requestParams.put("package_name", purchaseData.getPackageName());
            requestParams.put("recurring_tate", purchaseData.getRecurringState() + "");
        }
        showProgressDialog(DALUtils.getStringByR(mContext, "s_verify_payment_result"));
        requestParams.put("from", "onestore");
        verifyPayRequest = SHttpUtils.requestWithPath(mContext, 2, "pay", requestParams, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errno = jsonObject.optInt("errno", -1);
                    // Any errno present in the response, including non-zero ones, consumes the
                    // purchase. Only a response without errno leaves it unconsumed.
                    if (errno != -1) {
                        // 消耗订单
                        DALOnestorePayment.getInstance().verifyPurchaseAndConsume(purchaseData);
                    }
                    String errmsg = jsonObject.optString("errmsg", null);
                    JSONObject data = new JSONObject();
                    if (jsonObject.has("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                    // errno 0 means verified. The event currency follows the marketing area: 1
                    // gives TWD, 2 gives KRW and anything else USD. The amount comes from the
                    // response data, or 0 when absent.
                    if (errno == 0) {
                        doPaySuccess();
                        //上传adjust广告数据
                        int area = getAppInfo().marketingArea;
                        String currency = "USD";
                        switch (area) {
                            case 1:
                                currency = "TWD";
                                break;
                            case 2:
                                currency = "KRW";
                                break;
                            default:
                                break;

                        }
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("currency", currency);
                        params.put("amount", data.optDouble("amount", 0));
                        params.put("orderID", purchaseData.getDeveloperPayload());
                        params.put("payType", "onestorePay");
                        DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject, params);
                        SLog.i("支付验证成功，amount=" + data.optDouble("amount", 0));
                    } else {
                        SLog.e("支付失败，error=" + errmsg);
                        doPayFailure(SErrorPlatform.getPayError(errmsg));
                    }
                } catch (Exception e) {
                    // A parse failure is reported as a pay failure. If a purchase is still in
                    // progress, purchase() is called again to continue with the next stored order.
                    SLog.e("支付解析失败，error=" + e.toString());
                    doPayFailure(SErrorPlatform.getPayError(e.toString()));
                    if (DALOnestorePayment.getInstance().isPaying) {
                        // 继续查询历史订单，为下一个订单验证做准备
                        DALOnestorePayment.getInstance().purchase();
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A network failure takes the same path as a parse failure, including the
                // follow-up purchase() call while isPaying is set.
                hideProgressDialog();
                doPayFailure(SErrorPlatform.getPayError(errorMsg));
                if (DALOnestorePayment.getInstance().isPaying) {
                    // 继续查询历史订单，为下一个订单验证做准备
                    DALOnestorePayment.getInstance().purchase();
                }
            }
        }, true);
    }

    /**
     * MyCard 验证
     *
     * @param requestParams
     */
    private void doPayVerifyMyCard(final Map<String, String> requestParams) {
        // Server check for MyCard flags 103 and 104. On success the retry count is reset and a pay
        // event is sent with amount productPrice × productCount; for example, 5 and 2 give 10.0.
        // Any failure goes to onPayFailed for the retry dialog.
        showProgressDialog(DALUtils.getStringByR(mContext, "s_verify_payment_result"));
        verifyPayRequest = SHttpUtils.requestWithPath(mContext, 2, "pay", requestParams, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                SHttpEntityBase entityBase = new SHttpEntityBase(response);
                if (entityBase.success) {
                    SLog.i("支付成功");
                    doPaySuccess();
                    mPayRetryCount = 0;
                    // The product is formatted to a string and parsed back to a double, so an int
                    // or float price both end up as a double amount.
                    double amount = Double.parseDouble("" + payInfo.productPrice * payInfo.productCount);
                    //上传adjust广告数据
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("currency", "USD");
                    params.put("amount", amount);
                    params.put("orderID", orderId);
                    params.put("payType", "googlePay");
                    DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject, params);
                } else {
                    SLog.e("支付失败，error=" + entityBase.message);
                    doPayFailure(SErrorPlatform.getPayError(entityBase.message));
                    onPayFailed();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                doPayFailure(SErrorPlatform.getPayError(errorMsg));
                hideProgressDialog();
                onPayFailed();
            }
        }, true);
    }

    /**
     * Trace: the first failure shows a retry dialog, and each confirm resends the stored params
     * and raises the count to 1, 2, then 3. The next failure at count 3 shows the network-error
     * text, caches the request under orderId, and resets the count on confirm.
     */
    private void onPayFailed() {
        String msg = DALUtils.getStringByR(mContext, "s_verify_payment_failed");
        String confirmMsg = DALUtils.getStringByR(mContext, "s_retry");
        if (3 == mPayRetryCount) {
            msg = DALUtils.getStringByR(mContext, "s_verify_payment_failed_network_error");
            SRequestCacheManager.getInstance().addRequestCache(orderId, verifyPayRequest);
        }
        DALUtils.doShowDialog(mContext, msg, confirmMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mPayRetryCount < 3) {
                    // The count is raised after the call returns. The request is asynchronous, so
                    // its outcome is still pending then.
                    doPayVerifyMyCard(verifyPayRequest.params);
                    mPayRetryCount++;
                } else {
                    mPayRetryCount = 0;
                }
            }
        });
    }


    /**
     * 渠道层通知处理
     */
    private SNotificationListener notificationListener = new SNotificationListener() {
        // Reacts to four keys. The screenshot keys hide and show the float ball, spare_url_changed
        // mirrors an index into DALDataCenter, and LOGIN_SERVER_NOTIFICATION reconfigures
        // everything for the chosen area.
        @Override
        public void onNotificationReceived(SNotification notification) {
            SLog.i("sNotification key=" + notification.key);
            if (notification.key.equals("SCREEN_SHOT_START")) {
                if (mFloatballManager != null) {
                    mFloatballManager.hide();
                }
            } else if (notification.key.equals("SCREEN_SHOT_END")) {
                if (mFloatballManager != null) {
                    mFloatballManager.show();
                }
            } else if (notification.key.equals("spare_url_changed")) {
                // userObject must hold an integer index into SDataCenter's spare URL array,
                // otherwise parseInt throws. dalNotificationListener performs the same mirroring
                // in the other direction.
                int index = Integer.parseInt(String.valueOf(notification.userObject));
                DALDataCenter.getInstance().setSpareApiURLIndex(index);
                DALDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);
            } else if (notification.key.equals("LOGIN_SERVER_NOTIFICATION")) {
                // The area id picks the pay path and language: "3" gives MyCard and tw, "4" gives
                // OneStore and kr, anything else gives PayPal and en. For example, "4" also
                // initialises OneStore and selects app_key_kr and the kr user table.
                String areaid = notification.userObject.toString();
                String lang = "en";
                switch (areaid) {
                    case "3":
                        mPayFrom = PayFrom.MyCard;
                        lang = "tw";
                        break;
                    case "4":
                        mPayFrom = PayFrom.OneStore;
                        lang = "kr";
                        // 初始化onestore支付
                        DALOnestorePayment.getInstance().init(getActivity(), getPlatformSDKParams().optString("pay_key"));
                        DALOnestorePayment.getInstance().setOnestorePayListener(onestorePayListener);
                        break;
                    default:
                        mPayFrom = PayFrom.PayPal;
                        lang = "en";
                        break;
                }

                // Both SDK layers receive the same host so their requests stay in step; only the
                // en area gets a spare URL.
                SpadeSDK.getInstance().setApiURL("https://api-" + lang + ".sample.example/");
                DALDataCenter.getInstance().setApiURL("https://api-" + lang + ".sample.example/");
                if ("en".equals(lang)) {
                    SpadeSDK.getInstance().setSpareURLs(new String[]{"https://api-" + lang + "2.sample.example/"});
                    DALDataCenter.getInstance().setSpareApiURLs(new String[]{"https://api-" + lang + "2.sample.example/"});
                } else {
                    SpadeSDK.getInstance().setSpareURLs(null);
                    DALDataCenter.getInstance().setSpareApiURLs(null);
                }
                // The app key is chosen per language, and getCustomRequestParams sends it as
                // appkey; a missing key yields "", which is then omitted.
                DALDataCenter.getInstance().mAppKey = getPlatformSDKParams().optString("app_key_" + lang, "");
                String table = DALDBHelper.getInstance().setCurrentTable(lang);
                SLog.d("当前用户表：" + table);
            }


        }
    };
    /**
     * Forwards user-registration events to the advertising manager; userObject is cast to a
     * HashMap, so it must hold one. A spare URL index change is mirrored into SDataCenter.
     */
    private DALNotificationListener dalNotificationListener = new DALNotificationListener() {
        @Override
        public void onHTNotificationReceived(DALNotification notification) {
            SLog.i("DALNotification key=" + notification.key);
            if (notification.key.equals("DAL_USER_REGISTER")) {
                HashMap<String, Object> params = (HashMap<String, Object>) notification.userObject;
                DALAdvertiseManager.getInstance().onRegister(mAdjustJsonObject, params);

            } else if (notification.key.equals("spare_url_changed")) {
                int index = Integer.parseInt(String.valueOf(notification.userObject));
                SDataCenter.getInstance().setSpareURLIndex(index);
                SDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);
            }
        }
    };

    /***
     * 登录监听
     */
    private DALLoginListener loginListener = new DALLoginListener() {
        // Handles the overseas SDK's own account login. On success it sends uid, token and time
        // tagged "heitao" to doLoginVerify and marks mLoginFrom as HeiTao.
        @Override
        public void onLoginFailed(DALError error) {
            SLog.e("登录失败，" + error.message);
            doLoginFailure(SErrorPlatform.getLoginFailure());
        }

        @Override
        public void onLoginCompleted(DALUser dalUser) {
            SLog.e("登录成功，uid=" + dalUser.userId);
            mLoginFrom = LoginFrom.HeiTao;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", dalUser.userId);
            params.put("token", dalUser.token);
            params.put("time", dalUser.time);
            params.put("from", FROM_HEITAO);
            doLoginVerify(params);
        }
    };


    /**
     * Looks up the advertising id off the main thread, and any exception yields null.
     * onPostExecute stores the result on the UI thread. The task is started only once, from
     * initSDK, and cancelled in onDestroy.
     */
    AsyncTask<Void, Void, String> advertisingIdTask = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
            String adId = null;
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getApplicationContext());
                adId = idInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adId;
        }

        @Override
        protected void onPostExecute(String adId) {
            advertisingId = adId;
        }
    };

}
