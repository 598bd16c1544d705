/*
 * Tells the player how long remains before the account is destroyed and offers two buttons: one
 * cancels the destroy through the SDK, the other simply closes.
 */
package com.jalmezo.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALAccountLockStatus;

/**
 * 账号销毁提示: the time left before the account is destroyed; the player may cancel the destroy
 */
public class DALUserDestroyTipActivity extends DALBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DALUtils.getLayoutByR(this, "dal_activity_destroy_tip"));
		// seconds left in the destroy period
		long time = (Long) getIntent().getSerializableExtra("time");
		TextView tipText = findViewById(DALUtils.getViewByR(this, "dal_tv_destroy_time"));
		// Converts seconds into days and leftover hours: 200000 seconds gives 200000 / 86400 = 2
		// days and 27200 / 3600 = 7 hours, and the leftover minutes are dropped.
		tipText.setText(String.format(DALUtils.getStringByR(this, "dal_destroy_tip"), time / 86400, time % 86400 / 3600));
		findViewById(DALUtils.getViewByR(this, "dal_btn_destroy_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CANCEL);
				finish();
			}
		});
		findViewById(DALUtils.getViewByR(this, "dal_btn_destroy_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the screen; no request is made.
				finish();
			}
		});
	}
}
