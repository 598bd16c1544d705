package com.jalbenex.seaplus.dcb.sdk;

import com.jalbenex.seaplus.webview.sdk.Channel;

/**
 * The DCB channel of the web-view flow.
 */
public final class DCB {

	public static final Channel channel = new Channel("dcb", false);

	private DCB() {
	}
}
