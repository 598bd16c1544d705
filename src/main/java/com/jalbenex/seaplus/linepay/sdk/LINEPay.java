package com.jalbenex.seaplus.linepay.sdk;

import com.jalbenex.seaplus.webview.sdk.Channel;

/**
 * The LINE Pay channel of the web-view flow.
 */
public final class LINEPay {

	public static final Channel channel = new Channel("linepay", false);

	private LINEPay() {
	}
}
