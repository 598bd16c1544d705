/*
 * Shows the account login screen and handles password login and registration; the shared static
 * login method also serves quick login from another screen. The two third-party buttons hand the
 * chosen provider to a listener held by DALDataCenter and close the screen at once. A successful
 * login stores the user in DALDataCenter and the quick-login table, may post a register
 * notification, and tells the login listener. It then closes the calling activity and lets the SDK
 * choose the next step from the account status and lock time.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener.DALLoginFrom;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面: account and password login, register, Google and Facebook login
 */
public class DALPlatformLoginActivity extends DALBaseActivity {
	private EditText mAccountEdit;
	private EditText mPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DALUtils.getLayoutByR(this, "dal_activity_login"));
		mAccountEdit = findViewById(DALUtils.getViewByR(this, "dal_et_account"));
		mPasswordEdit = findViewById(DALUtils.getViewByR(this, "dal_et_password"));
		findViewById(DALUtils.getViewByR(this, "dal_btn_login")).setOnClickListener(mOnClickListener);
		findViewById(DALUtils.getViewByR(this, "dal_btn_register")).setOnClickListener(mOnClickListener);
		findViewById(DALUtils.getViewByR(this, "dal_btn_google")).setOnClickListener(mOnClickListener);
		findViewById(DALUtils.getViewByR(this, "dal_btn_facebook")).setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == DALUtils.getViewByR(DALPlatformLoginActivity.this, "dal_btn_google")) {
				thirdPartyLogin(DALLoginFrom.Google);
			} else if (id == DALUtils.getViewByR(DALPlatformLoginActivity.this, "dal_btn_facebook")) {
				thirdPartyLogin(DALLoginFrom.FackBook);
			} else {
				// Any other clicked view, login and register alike, sends the typed account and
				// password; only the register button changes the path and marks the call as a
				// registration.
				boolean isRegister = id == DALUtils.getViewByR(DALPlatformLoginActivity.this, "dal_btn_register");
				Map<String, String> params = new HashMap<String, String>();
				params.put("account", mAccountEdit.getText().toString());
				params.put("password", mPasswordEdit.getText().toString());
				login(DALPlatformLoginActivity.this, isRegister ? "user/register" : "user/login", params, isRegister);
			}
		}
	};

	private void thirdPartyLogin(DALLoginFrom from) {
		// The third-party sign-in itself is left to the listener; this screen closes right after
		// handing over the chosen provider.
		DALDataCenter.getInstance().mThirdPartyLoginListener.onLoginButtonClicked(from);
		finish();
	}

	/**
	 * Logs in (or registers) on the API server. When that is done the user is kept for quick
	 * login, the login listener hears of it, the screen closes and the account's lock state decides
	 * the next step.
	 */
	static void login(final Activity activity, String path, Map<String, String> params, final boolean isRegister) {
		DALUtils.doShowProgressDialog(activity, DALUtils.getStringByR(activity, "dal_loading"));
		new DALLoginParser().post(DALDataCenter.getInstance().getApiURL() + path, params, new DALRequestListener() {
			@Override
			public void onFailed(DALError error) {
				DALUtils.doCancelProgressDialog(activity);
				DALUtils.doShowToast(activity, error.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALUtils.doCancelProgressDialog(activity);
				// A response that is not completed only shows its message; the screen stays open
				// and nothing is stored.
				if (!entity.isCompleted) {
					DALUtils.doShowToast(activity, entity.message);
					return;
				}
				DALUser user = (DALUser) entity.object;
				DALDataCenter.getInstance().mUser = user;
				// Saved into DALDBHelper's current table, where the quick-login screen later reads
				// it.
				DALDBHelper.getInstance().save(user);
				if (isRegister) {
					HashMap<String, Object> registerParams = new HashMap<String, Object>();
					registerParams.put("userid", user.userId);
					registerParams.put("account", user.account);
					// Only a registration posts DAL_USER_REGISTER, carrying the new user's id and
					// account.
					DALNotificationCenter.getInstance().post("DAL_USER_REGISTER", registerParams);
				}
				DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
				activity.finish();
				// Runs after the activity finishes; optInt and optLong yield 0 when status or
				// lock_time is absent from the response data.
				DALOverSeasSDK.getInstance().nextStepAfterLogin(entity.dataObject.optInt("status"), entity.dataObject.optLong("lock_time"));
			}
		});
	}
}
