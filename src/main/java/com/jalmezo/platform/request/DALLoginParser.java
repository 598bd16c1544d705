/*
 * Turns the login server's JSON reply into a DALUser, after the base parser's own handling of the
 * same json. On a completed request, the fields of the data object are copied into a new user,
 * marked as not third-party, and left in mHttpEntity.object for the caller. Otherwise the login
 * listener held by DALDataCenter, if set, gets the not-logged-in error.
 */
package com.jalmezo.platform.request;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

import org.json.JSONObject;

public class DALLoginParser extends DALHttpRequestParser {

    @Override
    protected void onParse(JSONObject json) {
        super.onParse(json);

        if (mHttpEntity.isCompleted) {
            // 登陆请求已经完成
            JSONObject dataObj = DALJSONHelper.getJSONObject(json, "data");

            DALUser user = new DALUser();
            user.setUserId(DALJSONHelper.getString(dataObj, "uid"));
            user.setUserName(DALJSONHelper.getString(dataObj, "username"));
            user.setTime(DALJSONHelper.getString(dataObj, "time"));
            user.setToken(DALJSONHelper.getString(dataObj, "token"));
            user.setMobile(DALJSONHelper.getString(dataObj, "mobile"));
            user.setLtime(DALJSONHelper.getString(dataObj, "ltime"));
            // The ltoken comes from the qltoken key and the account from account_name, not from
            // keys of the same name.
            user.setLtoken(DALJSONHelper.getString(dataObj, "qltoken"));
            user.setAccount(DALJSONHelper.getString(dataObj, "account_name"));
            user.setCountryCode(DALJSONHelper.getString(dataObj, "country_code"));
            user.setIsThird("0");
            user.setEmail(DALJSONHelper.getString(dataObj, "email"));
            mHttpEntity.object = user;
        } else {
            // 登陆请求失败
            if (DALDataCenter.getInstance().mLoginListener != null) {
                DALDataCenter.getInstance().mLoginListener.onLoginFailed(DALError.getNotLoginError());
            }
        }
    }

}
