package com.jalbenex.seaplus.webapisms.sdk;

import com.jalbenex.seaplus.webview.sdk.Channel;

/**
 * The web API SMS channel of the web-view flow.
 */
public final class WebAPISMS {

	public static final Channel channel = new Channel("webapisms", false);

	private WebAPISMS() {
	}
}
