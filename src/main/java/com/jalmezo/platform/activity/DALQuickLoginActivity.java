/*
 * Lists the accounts saved for quick login in the current table, most recent first. Tapping one
 * logs in with its saved token through DALPlatformLoginActivity.login, and a separate button
 * switches to the full login screen.
 */
package com.jalmezo.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALDBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速登录: the saved accounts; one tap logs in with the saved token
 */
public class DALQuickLoginActivity extends DALBaseActivity {
	private List<DALDBUser> mUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DALUtils.getLayoutByR(this, "dal_activity_quick_login"));
		mUsers = DALDBHelper.getInstance().query();
		List<String> accounts = new ArrayList<String>();
		// The list labels are built in the same order as mUsers, so a tapped position indexes the
		// matching saved user.
		for (DALDBUser user : mUsers) {
			accounts.add(user.account);
		}
		ListView listView = findViewById(DALUtils.getViewByR(this, "dal_lv_accounts"));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accounts));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DALDBUser user = mUsers.get(position);
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", user.userId);
				// The token stored in the qltoken column is sent as qltoken, and as a quick login
				// the call is never treated as a registration.
				params.put("qltoken", user.ltoken);
				DALPlatformLoginActivity.login(DALQuickLoginActivity.this, "user/quicklogin", params, false);
			}
		});
		findViewById(DALUtils.getViewByR(this, "dal_btn_other_account")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DALQuickLoginActivity.this, DALPlatformLoginActivity.class));
				// Finishing here keeps this screen off the back stack once the login screen opens.
				finish();
			}
		});
	}
}
