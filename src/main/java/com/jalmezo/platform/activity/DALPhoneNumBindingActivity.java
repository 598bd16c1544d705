/*
 * Lets a signed-in user bind either a phone number or an e-mail. onCreate fills the country-code
 * spinner and wires three buttons to one listener. That listener builds the request parameters
 * from the user passed in the intent and hands them to bind, which posts them and closes the
 * screen only when the server reports completion.
 */
package com.jalmezo.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机/邮箱绑定: binds a phone number with its country code, or an e-mail, to the "user" extra
 */
public class DALPhoneNumBindingActivity extends DALBaseActivity {
	private DALUser mUser;
	private Spinner mCountryCodeSpinner;
	private EditText mMobileEdit;
	private EditText mEmailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DALUtils.getLayoutByR(this, "dal_activity_binding"));
		// Precondition: the launching intent carries the user as a serializable "user" extra,
		// whose id and token are read on every bind click.
		mUser = (DALUser) getIntent().getSerializableExtra("user");
		mCountryCodeSpinner = findViewById(DALUtils.getViewByR(this, "dal_sp_country_code"));
		// The codes come from a string-array resource looked up by name, so the package must
		// define dal_country_codes.
		String[] codes = getResources().getStringArray(getResources().getIdentifier("dal_country_codes", "array", getPackageName()));
		mCountryCodeSpinner.setAdapter(new DALLoginAreaAdapter(this, Arrays.asList(codes)));
		mMobileEdit = findViewById(DALUtils.getViewByR(this, "dal_et_mobile"));
		mEmailEdit = findViewById(DALUtils.getViewByR(this, "dal_et_email"));
		findViewById(DALUtils.getViewByR(this, "dal_btn_bind_mobile")).setOnClickListener(mOnClickListener);
		findViewById(DALUtils.getViewByR(this, "dal_btn_bind_email")).setOnClickListener(mOnClickListener);
		findViewById(DALUtils.getViewByR(this, "dal_btn_bind_later")).setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Choosing to bind later closes the screen without sending any request.
			if (id == DALUtils.getViewByR(DALPhoneNumBindingActivity.this, "dal_btn_bind_later")) {
				finish();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", mUser.userId);
			params.put("token", mUser.token);
			// The mobile button sends the selected country code along with the number; any other
			// button that reaches this point sends the e-mail field instead. Neither field is
			// checked for emptiness before posting.
			if (id == DALUtils.getViewByR(DALPhoneNumBindingActivity.this, "dal_btn_bind_mobile")) {
				params.put("country_code", mCountryCodeSpinner.getSelectedItem().toString());
				params.put("mobile", mMobileEdit.getText().toString());
			} else {
				params.put("email", mEmailEdit.getText().toString());
			}
			bind(params);
		}
	};

	private void bind(Map<String, String> params) {
		DALUtils.doShowProgressDialog(this, DALUtils.getStringByR(this, "dal_loading"));
		// Both callbacks hide the progress dialog and show the server's message. Only a completed
		// result closes the screen, so after a failure or refusal the user can edit and try again.
		new DALNullResponeParser().post(DALDataCenter.getInstance().getApiURL() + "user/bind", params, new DALRequestListener() {
			@Override
			public void onFailed(DALError error) {
				DALUtils.doCancelProgressDialog(DALPhoneNumBindingActivity.this);
				DALUtils.doShowToast(DALPhoneNumBindingActivity.this, error.message);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALUtils.doCancelProgressDialog(DALPhoneNumBindingActivity.this);
				DALUtils.doShowToast(DALPhoneNumBindingActivity.this, entity.message);
				if (entity.isCompleted) {
					finish();
				}
			}
		});
	}
}
