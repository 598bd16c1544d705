/*
 * A dialog that shows a fixed waiting message above a horizontal progress bar. The bar starts
 * indeterminate. After the caller sets a maximum, the first updateWaitingTime switches the bar to
 * determinate and shows the elapsed value against that maximum.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbenex.seaplus.base.sdk.IMolWaitingDialog;
import com.jalbenex.seaplus.tool.utils.UiUtils;

public class MolWaitingDialog extends MolDialog implements IMolWaitingDialog {

	private ProgressBar mProgressBar;

	public MolWaitingDialog(Context context) {
		super(context);
		setContentView(initView(context));
	}

	private View initView(Context context) {

		// 5 dp in pixels, used as padding on all four sides of the container.
		int padding = (int) UiUtils.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 5);

		LinearLayout container = new LinearLayout(context);

		TextView contentTxtView = new TextView(context);
		// The horizontal style lets setMax and setProgress show as a filled bar once indeterminate
		// mode is off.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setIndeterminate(true);

		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(padding, padding, padding, padding);

		contentTxtView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentTxtView.setTextColor(Color.BLACK);
		// The text is the Resources string at index 7, in whatever language Resources currently
		// holds.
		contentTxtView.setText(Resources.getString(7));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mProgressBar.setLayoutParams(layoutParams);

		container.addView(contentTxtView);
		container.addView(mProgressBar);

		return container;
	}

	@Override
	public void setMaxWaitingTime(int maxWaitingTime) {
		// Only sets the maximum; the bar stays indeterminate and looks the same until
		// updateWaitingTime is called.
		mProgressBar.setMax(maxWaitingTime);
	}

	@Override
	public void updateWaitingTime(int waitingTime) {
		// The first update stops the indeterminate animation; with a maximum of 30 and a
		// waitingTime of 10, the bar then shows one third filled.
		if (mProgressBar.isIndeterminate()) {
			mProgressBar.setIndeterminate(false);
		}
		mProgressBar.setProgress(waitingTime);
	}
}
