package com.jalbenex.seaplus.prepaidcard.sdk2;

import com.jalbenex.seaplus.webview.sdk.Channel;

/**
 * The cash cards of the web-view flow, each paid through its own channel of the init page.
 */
public final class PrepaidCard {

	public static final PrepaidCard ONETWOCALL_CARD = new PrepaidCard("12call");
	public static final PrepaidCard DTACHAPPY_CARD = new PrepaidCard("dtachappy");
	public static final PrepaidCard TRUEMONEY_CARD = new PrepaidCard("truemoney");
	public static final PrepaidCard MOLPOINT_CARD = new PrepaidCard("molpoints");

	private Channel mChannel;

	private PrepaidCard(String channel) {
		mChannel = new Channel(channel, true);
	}

	public Channel getChannel() {
		return mChannel;
	}
}
