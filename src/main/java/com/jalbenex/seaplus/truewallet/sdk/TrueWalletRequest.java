/*
 * A web-view request on the TrueWallet channel; only its Builder makes one, handing the channel to
 * the base builder and calling the private constructor from doBuild.
 */
package com.jalbenex.seaplus.truewallet.sdk;

import android.content.Context;

import com.jalbenex.seaplus.webview.sdk.WebViewRequest;

public final class TrueWalletRequest extends WebViewRequest {

	private TrueWalletRequest(Context context) {
		super(context);
	}

	@Override
    public TrueWalletRequest onRequest(Context context) {
		// The cast gives callers this type back for chaining.
		return (TrueWalletRequest) super.onRequest(context);
	}

	public static final class Builder extends WebViewRequest.Builder<TrueWalletRequest, Builder> {

		public Builder(Context context) {
			super(context, TrueWallet.channel);
		}

		@Override
        protected TrueWalletRequest doBuild(Context context) {
			return new TrueWalletRequest(context);
		}
	}

}
