/*
 * A WebViewRequest whose Builder passes DCB.channel to the parent builder; the private constructor
 * means instances come only from that Builder.
 */
package com.jalbenex.seaplus.dcb.sdk;

import android.content.Context;

import com.jalbenex.seaplus.webview.sdk.WebViewRequest;

public final class DCBRequest extends WebViewRequest {

	private DCBRequest(Context context) {
		super(context);
	}

	@Override
    public DCBRequest onRequest(Context context) {
		// Narrows the return type; the cast succeeds only if the parent returns a DCBRequest.
		return (DCBRequest) super.onRequest(context);
	}

	public static final class Builder extends WebViewRequest.Builder<DCBRequest, Builder> {

		public Builder(Context context) {
			super(context, DCB.channel);
		}

		@Override
        protected DCBRequest doBuild(Context context) {
			return new DCBRequest(context);
		}
	}

}
