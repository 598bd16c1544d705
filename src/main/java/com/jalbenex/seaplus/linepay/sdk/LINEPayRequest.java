/*
 * A WebViewRequest whose Builder passes LINEPay.channel to the parent builder; the private
 * constructor means instances come only from that Builder.
 */
package com.jalbenex.seaplus.linepay.sdk;

import android.content.Context;

import com.jalbenex.seaplus.webview.sdk.WebViewRequest;

public final class LINEPayRequest extends WebViewRequest {

	private LINEPayRequest(Context context) {
		super(context);
	}

	@Override
	public LINEPayRequest onRequest(Context context) {
		// Narrows the return type; the cast succeeds only if the parent returns a LINEPayRequest.
		return (LINEPayRequest) super.onRequest(context);
	}

	public static final class Builder extends WebViewRequest.Builder<LINEPayRequest, Builder> {

		public Builder(Context context) {
			super(context, LINEPay.channel);
		}

		@Override
		protected LINEPayRequest doBuild(Context context) {
			return new LINEPayRequest(context);
		}
	}

}
