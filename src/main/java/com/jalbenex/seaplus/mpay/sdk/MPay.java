package com.jalbenex.seaplus.mpay.sdk;

import com.jalbenex.seaplus.webview.sdk.Channel;

/**
 * The MPay channel of the web-view flow.
 */
public final class MPay {

	public static final Channel channel = new Channel("mpay", false);

	private MPay() {
	}
}
