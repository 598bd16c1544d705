/*
 * Puts a view that is also an IMolWebView into a MolDialog at full width, and forwards loadUrl to
 * it so the dialog itself works as an IMolWebView.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalbenex.seaplus.base.sdk.IMolWebView;

public class MolWebViewDialog<T extends View & IMolWebView> extends MolDialog implements IMolWebView {

	private T mMolWebView;

	public MolWebViewDialog(Context context, T webView) {
		super(context);
		mMolWebView = webView;
		mMolWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		setContentView(mMolWebView);
	}

	@Override
	public void loadUrl(String url) {
		mMolWebView.loadUrl(url);
	}

}
