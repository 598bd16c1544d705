/*
 * Builds a real-name form in code and hosts it inside a non-cancelable AlertDialog: a title, two
 * tips, name and ID inputs, and a submit button. Submitting checks the inputs locally, shows a
 * progress dialog and posts uid, name and idcard to the idcardadd path through SHttpUtils. A
 * successful response passes its real_name_status to the SVerifyListener and closes the dialog. A
 * failed one only shows a toast and leaves the form open for another try.
 */
package com.s.core.certificate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCertificationDialog extends FrameLayout {

	Context context;
	EditText nameEt;
	EditText idNumEt;
	Button submitBtn;

	String userId;

	Dialog cerDialog;

	SVerifyListener verifyListener;

	/**
	 * The whole view tree is built here, so the inputs and the button exist before show() is first
	 * called.
	 */
	public SCertificationDialog(Context context, String userId, SVerifyListener verifyListener) {
		super(context);

		this.context = context;
		this.userId = userId;
		this.verifyListener = verifyListener;

		initView();
	}
	/**
	 * The first call casts the context to Activity, so a non-Activity context fails here. It then
	 * creates the dialog and sets this view as its content after show(), replacing the layout the
	 * AlertDialog sets up when shown. Later calls reshow the same dialog, so any typed text is
	 * kept.
	 */
	public void show() {
		if (cerDialog == null) {
			((Activity)context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			cerDialog = new AlertDialog.Builder(context).create();
			cerDialog.setCancelable(false);
			cerDialog.getWindow().setGravity(Gravity.CENTER);
			cerDialog.show();
			cerDialog.setContentView(this, new ViewGroup.LayoutParams(dip2px(340), dip2px(240)));

			WindowManager.LayoutParams params = cerDialog.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			cerDialog.getWindow().setAttributes(params);
			// Clearing this flag lets the EditTexts bring up the soft keyboard, which the next
			// line asks to show when the window gets focus.
			cerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			cerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		} else {
			cerDialog.show();
		}
	}

	/**
	 * Does nothing before the first show() or when the dialog is already hidden.
	 */
	public void dismiss() {
		if (cerDialog != null && cerDialog.isShowing()) {
			cerDialog.dismiss();
		}
	}

	private void initView() {

		int themeColor;
		// A configured color of 0 counts as unset and falls back to the built-in color.
		if (SDataCenter.getInstance().getCertificationColor() != 0) {
			themeColor = SDataCenter.getInstance().getCertificationColor();
		} else {
			themeColor = Color.rgb(253, 56, 112);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(340), dip2px(240));
		layoutParams.gravity = Gravity.CENTER;

		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(layoutParams);
		container.setOrientation(LinearLayout.VERTICAL);
		setBackgroundShape(container, Color.WHITE, 10);


		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(40));
		layoutParams.bottomMargin = dip2px(5);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		TextView titleTv = new TextView(context);
		titleTv.setLayoutParams(layoutParams);
		titleTv.setGravity(Gravity.BOTTOM);
		titleTv.setTextSize(20);
		titleTv.setTextColor(themeColor);
		titleTv.setText(SLanguage.getInstance().getLocalizedString("real_name_certificate"));
		container.addView(titleTv);

		int lightGrayColor = Color.rgb(185, 185, 185);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView tipTv1 = new TextView(context);
		tipTv1.setLayoutParams(relativeLayoutParams);
		tipTv1.setGravity(Gravity.CENTER);
		tipTv1.setTextSize(12);
		tipTv1.setTextColor(lightGrayColor);
		tipTv1.setText(SLanguage.getInstance().getLocalizedString("certification_tip1"));
		container.addView(tipTv1);

		TextView tipTv2 = new TextView(context);
		tipTv2.setLayoutParams(relativeLayoutParams);
		tipTv2.setGravity(Gravity.CENTER);
		tipTv2.setTextSize(12);
		tipTv2.setTextColor(lightGrayColor);
		tipTv2.setText(SLanguage.getInstance().getLocalizedString("certification_tip2"));
		container.addView(tipTv2);

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = dip2px(35);
		layoutParams.rightMargin = dip2px(35);

		LinearLayout inputsLayout = new LinearLayout(context);
		inputsLayout.setLayoutParams(layoutParams);
		inputsLayout.setOrientation(LinearLayout.VERTICAL);
		container.addView(inputsLayout);

		int darkWhiteColor = Color.rgb(242, 242, 242);
		// This one LayoutParams instance is shared by both inputs and the button, giving each a
		// 38dp height and a 10dp top margin.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(38));
		layoutParams.topMargin = dip2px(10);

		nameEt = new EditText(context);
		nameEt.setLayoutParams(layoutParams);
		nameEt.setHint(SLanguage.getInstance().getLocalizedString("real_name"));
		nameEt.setHintTextColor(lightGrayColor);
		nameEt.setSingleLine();
		nameEt.setTextSize(16);
		nameEt.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		nameEt.setPadding(20,10,10,10);
		setBackgroundShape(nameEt, darkWhiteColor, 5);
		inputsLayout.addView(nameEt);

		idNumEt = new EditText(context);
		idNumEt.setLayoutParams(layoutParams);
		idNumEt.setHint(SLanguage.getInstance().getLocalizedString("id_number"));
		idNumEt.setHintTextColor(lightGrayColor);
		idNumEt.setSingleLine();
		idNumEt.setTextSize(16);
		idNumEt.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		idNumEt.setPadding(20,10,10,10);
		// Only digits and an uppercase X can be typed, and at most 18 characters, matching the
		// longest length checkIdentityCardNo accepts.
		idNumEt.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
		idNumEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
		setBackgroundShape(idNumEt, darkWhiteColor, 5);
		inputsLayout.addView(idNumEt);

		submitBtn = new Button(context);
		submitBtn.setLayoutParams(layoutParams);
		submitBtn.setBackgroundColor(themeColor);
		submitBtn.setText(SLanguage.getInstance().getLocalizedString("certificate_now"));
		submitBtn.setTextSize(16);
		submitBtn.setTextColor(Color.WHITE);
		setBackgroundShape(submitBtn, themeColor, 10);
		submitBtn.setOnClickListener(submitClickListener);
		inputsLayout.addView(submitBtn);

		addView(container);
	}

	/**
	 * The checks run in order: empty name, then empty ID, then ID format. The first failure shows
	 * its toast and returns before any progress dialog or request is created.
	 */
	OnClickListener submitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = nameEt.getText().toString();
			String idcard = idNumEt.getText().toString();
			SLog.d("uid=" + userId + ", name=" + name + ", id=" + idcard);
			if (name.isEmpty()) {
				Toast.makeText(context, SLanguage.getInstance().getLocalizedString("empty_real_name"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (idcard.isEmpty()) {
				Toast.makeText(context, SLanguage.getInstance().getLocalizedString("empty_id_number"), Toast.LENGTH_SHORT).show();
				return;
			}

			if (!checkIdentityCardNo(idcard)) {
				Toast.makeText(context, SLanguage.getInstance().getLocalizedString("invalid_id_number"), Toast.LENGTH_SHORT).show();
				return;
			}

			final SProgressDialogHandler handler = new SProgressDialogHandler(context);
			handler.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
			Map<String,String> params = new HashMap<>();
			params.put("uid", userId);
			params.put("name", name);
			params.put("idcard", idcard);
			SHttpUtils.requestWithPath(context, 2, "idcardadd", params, new SRequestListenner() {
				@Override
				public void onSuccess(String response) {
					// The progress dialog is closed first on both success and failure, before the
					// response is parsed or a toast is shown.
					handler.dismissProgressDialog();
					SHttpEntityBase entityBase = new SHttpEntityBase(response);
					if (entityBase.success) {
						// When the response data has no real_name_status, the listener receives
						// "1".
						String realNameStatus = entityBase.jsonData.optString("real_name_status", "1");
						verifyListener.onSuccess(realNameStatus);
						// The form closes only on a successful response; when the response carries
						// an error message, the form stays open with its inputs intact.
						dismiss();
					} else {
						Toast.makeText(context, entityBase.message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, String error) {
					handler.dismissProgressDialog();
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	private void setBackgroundShape(View view, int color, int radius) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(color);
		gradientDrawable.setCornerRadius(radius);
		view.setBackground(gradientDrawable);
	}

	// Checks length (15 or 18) and, for 18-digit numbers, the digits and the month/day fields
	private boolean checkIdentityCardNo(String idno) {
		// Lengths other than 15 or 18 fail, while a 15-character value passes with no further
		// check.
		if (15 == idno.length() || 18 == idno.length()) {
			if (18 == idno.length()) {
				// Only the first 17 characters must be digits, so the 18th may be the X the input
				// allows. This also means the parseInt calls below only ever see digits and cannot
				// throw.
				if (!isNumeric(idno.substring(0, 17))) {
					return false;
				}
				// Indices 10 and 11 are checked as a month: a leading 0 skips the range check, so
				// "05" passes, while "13" exceeds 12 and fails. Indices 12 and 13 are checked the
				// same way against 31.
				String birth = idno.substring(10, 12);
				if (Integer.parseInt(birth.substring(0, 1)) == 0) {
				} else if (Integer.parseInt(birth) > 12) {
					return false;
				}
				birth = idno.substring(12, 14);
				if (Integer.parseInt(birth.substring(0, 1)) == 0) {
				} else if (Integer.parseInt(birth) > 31) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The pattern allows zero characters, so an empty string returns true; the pattern is compiled
	 * again on every call.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/*
	 * dip转像素
	 */
	public static int dip2px(float dipValue) {
		// Uses the system display metrics rather than the context's, and the cast truncates: at
		// density 2.0, dip2px(340) returns 680, and at 1.5, dip2px(5) gives 7.5, which becomes 7.
		float px  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, Resources.getSystem().getDisplayMetrics());
		return (int) px;
	}

	// 重载dispatchKeyEvent(KeyEvent event)方法
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back键的keyCode==4
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Both the press and the release of back stop here and are not passed on to the
			// dialog, so together with setCancelable(false) the back key does not close it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
