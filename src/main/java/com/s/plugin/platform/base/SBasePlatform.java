package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of a platform plug-in. The game's host makes the plug-in, starts it with doInitSDK
 * (its activity and the listener that hears each result), then calls doLogin, doAccountSwitch,
 * doPay, setRoleInfo, onRoleLevelUpgrade, doAntiAddictionQuery and doExit. The plug-in does the
 * platform's part and reports through the do*Success / do*Failure methods here.
 */
public abstract class SBasePlatform {
    private static SBasePlatform sRunningPlatform;

    protected SUser user;
    protected SRoleInfo roleInfo;
    protected SPayInfo payInfo;
    protected boolean isDidCallInitSDK = false;
    protected boolean isDidCallLogin = false;
    protected boolean isInitSucceed = false;

    private Activity mActivity;
    private SPlatformListener mListener;

    /** The started plug-in, whose common params go with every request to the framework server. */
    public static SBasePlatform getRunningPlatform() {
        return sRunningPlatform;
    }

    /**
     * Starts the plug-in on the game's activity: reads the settings (SDataCenter), follows the
     * activity's pause, resume and destroy, then initialises the platform.
     */
    public void doInitSDK(Activity activity, SPlatformListener listener) {
        mActivity = activity;
        mListener = listener;
        sRunningPlatform = this;
        SDataCenter.getInstance().init(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        initSDK();
    }

    protected abstract void initSDK();

    public void doLogin() {
    }

    public void doAccountSwitch() {
    }

    /** Asks the framework server for an order of the pay and hands it to the plug-in's doPay. */
    public void doPay(SPayInfo payInfo) {
        this.payInfo = payInfo;
        SHttpUtils.requestWithPath(mActivity, 2, "order", getCreatePayOrderParams(), new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                SHttpEntityBase entity = new SHttpEntityBase(response);
                if (!entity.success) {
                    doPayFailure(SErrorPlatform.getPayError(entity.message));
                    return;
                }
                SPayOrder payOrder = new SPayOrder();
                payOrder.orderId = entity.jsonData.optString("order_id");
                payOrder.jsonSDK = entity.jsonData.optJSONObject("json_sdk");
                doPay(payOrder);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                doPayFailure(SErrorPlatform.getPayError(error));
            }
        });
    }

    protected abstract void doPay(SPayOrder payOrder);

    public void doExit() {
    }

    public void doAntiAddictionQuery() {
        doPlatformAntiAddiction();
    }

    protected abstract void doPlatformAntiAddiction();

    /** The role from the keys roleId, roleName, roleLevel, zoneId and isNewRole ("1" for a new role). */
    public void setRoleInfo(Map<String, String> map) {
        roleInfo = new SRoleInfo();
        roleInfo.roleId = map.get("roleId");
        roleInfo.roleName = map.get("roleName");
        roleInfo.roleLevel = map.containsKey("roleLevel") ? Integer.parseInt(map.get("roleLevel")) : 0;
        roleInfo.zoneId = map.get("zoneId");
        roleInfo.isNewRole = "1".equals(map.get("isNewRole"));
    }

    public void onRoleLevelUpgrade(int level) {
        if (roleInfo != null) {
            roleInfo.roleLevel = level;
        }
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Params that go with every request to the framework server. */
    public abstract Map<String, String> getCustomRequestParams();

    /** The order request's params: the user and the pay. */
    protected Map<String, String> getCreatePayOrderParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", user == null ? "" : user.userId);
        params.put("sid", payInfo.zoneId);
        params.put("product_name", payInfo.productName);
        params.put("product_desc", payInfo.productDesc);
        params.put("price", payInfo.productPrice + "");
        params.put("count", payInfo.productCount + "");
        params.put("extend_info", payInfo.extendInfo);
        return params;
    }

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    public Activity getActivity() {
        return mActivity;
    }

    /** The platform's params of the settings. */
    public JSONObject getPlatformSDKParams() {
        return SDataCenter.getInstance().getPlatformSDKParams();
    }

    public SAppInfo getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    /** The verified user; null before login and after logout. */
    public SUser getUser() {
        return user;
    }

    /** Posts the platform's login params to the framework server; the user it verifies is the game's. */
    protected void doLoginVerify(Map<String, String> params) {
        SHttpUtils.requestWithPath(mActivity, 2, "login", params, new SRequestListenner() {
            @Override
            public void onSuccess(String response) {
                SHttpEntityBase entity = new SHttpEntityBase(response);
                if (!entity.success) {
                    SLog.e("login verify failed, " + entity.message);
                    doLoginFailure(SErrorPlatform.getLoginFailure());
                    return;
                }
                user = new SUser();
                user.userId = entity.jsonData.optString("uid");
                mListener.onLoginSuccess(user);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                SLog.e("login verify failed, " + error);
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }
        });
    }

    protected void doLoginFailure(SError error) {
        mListener.onLoginFailure(error);
    }

    /** Init is done; a login that the game asked for before goes on now. */
    protected void doInitSDKSuccess() {
        isInitSucceed = true;
        mListener.onInitSuccess();
        if (isDidCallLogin) {
            doLogin();
        }
    }

    /** Init failed; a later doLogin tries it again. */
    protected void doInitSDKFailure(SError error) {
        isDidCallInitSDK = false;
        mListener.onInitFailure(error);
    }

    protected void doPlatformExit() {
        mListener.onPlatformExit();
    }

    protected void doAccountSwitchLogoutSuccess() {
        user = null;
        mListener.onLogout();
    }

    protected void doPaySuccess() {
        mListener.onPaySuccess();
    }

    protected void doPayFailure(SError error) {
        mListener.onPayFailure(error);
    }

    protected void doGameExit() {
        mListener.onGameExit();
    }

    protected void doAntiAddictionQuerySuccess(int status) {
        mListener.onAntiAddictionQuerySuccess(status);
    }

    /** Hands the game activity's pause, resume and destroy on to the plug-in. */
    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity) {
                onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == mActivity) {
                onPause();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                onDestroy();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
