/*
 * A WebViewRequest whose Builder passes MPay.channel to the parent builder; the private
 * constructor means instances come only from that Builder.
 */
package com.jalbenex.seaplus.mpay.sdk;

import android.content.Context;

import com.jalbenex.seaplus.webview.sdk.WebViewRequest;

public final class MPayRequest extends WebViewRequest {

	private MPayRequest(Context context) {
		super(context);
	}

	@Override
	public MPayRequest onRequest(Context context) {
		// Narrows the return type; the cast succeeds only if the parent returns an MPayRequest.
		return (MPayRequest) super.onRequest(context);
	}

	public static final class Builder extends WebViewRequest.Builder<MPayRequest, Builder> {

		public Builder(Context context) {
			super(context, MPay.channel);
		}

		@Override
		protected MPayRequest doBuild(Context context) {
			return new MPayRequest(context);
		}
	}

}
