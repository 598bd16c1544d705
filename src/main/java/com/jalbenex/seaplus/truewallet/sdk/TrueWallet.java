package com.jalbenex.seaplus.truewallet.sdk;

import com.jalbenex.seaplus.webview.sdk.Channel;

/**
 * The TrueWallet channel of the web-view flow.
 */
public final class TrueWallet {

	public static final Channel channel = new Channel("truewallet", false);

	private TrueWallet() {
	}
}
