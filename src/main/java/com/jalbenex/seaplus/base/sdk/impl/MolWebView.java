package com.jalbenex.seaplus.base.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalbenex.seaplus.base.sdk.IMolWebView;
import com.jalbenex.seaplus.base.sdk.IMolWebViewPresenter;

/**
 * The payment page's web view. The page sends its commands as JSON through the JavaScript object
 * MolSDK, e.g. MolSDK.onCommand('{"command":"close","returnEvent":"onEvent"}').
 */
public class MolWebView extends WebView implements IMolWebView {

	public static final String JAVASCRIPT_INTERFACE = "MolSDK";

	@SuppressLint("SetJavaScriptEnabled")
	public MolWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// The page's own links and redirects stay in this view.
		setWebViewClient(new WebViewClient());
	}

	public void setMolWebViewPresenter(IMolWebViewPresenter presenter) {
		addJavascriptInterface(new JavascriptCommand(presenter), JAVASCRIPT_INTERFACE);
	}

	/**
	 * The object the page reaches as MolSDK.
	 */
	public static final class JavascriptCommand {

		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private final IMolWebViewPresenter mPresenter;

		private JavascriptCommand(IMolWebViewPresenter presenter) {
			mPresenter = presenter;
		}

		@JavascriptInterface
		public void onCommand(final String json) {
			// The page calls in on a background thread; the presenter works on the UI.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mPresenter.onCommand(json);
				}
			});
		}
	}
}
