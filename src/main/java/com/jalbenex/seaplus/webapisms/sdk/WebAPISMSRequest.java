/*
 * A web-view request on the WebAPISMS channel, which is created as not a cash card; only its
 * Builder makes one, calling the private constructor from doBuild.
 */
package com.jalbenex.seaplus.webapisms.sdk;

import android.content.Context;

import com.jalbenex.seaplus.webview.sdk.WebViewRequest;

public final class WebAPISMSRequest extends WebViewRequest {

	private WebAPISMSRequest(Context context) {
		super(context);
	}

	@Override
    public WebAPISMSRequest onRequest(Context context) {
		// Narrows the base result to this type, so callers need no cast of their own.
		return (WebAPISMSRequest) super.onRequest(context);
	}

	public static final class Builder extends WebViewRequest.Builder<WebAPISMSRequest, Builder> {

		public Builder(Context context) {
			super(context, WebAPISMS.channel);
		}

		@Override
        protected WebAPISMSRequest doBuild(Context context) {
			return new WebAPISMSRequest(context);
		}
	}

}
