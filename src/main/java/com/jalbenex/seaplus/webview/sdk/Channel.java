package com.jalbenex.seaplus.webview.sdk;

/**
 * A payment channel of the web-view flow: its name, sent to the init page as "channel", and
 * whether it is a cash card, whose page asks for the card, so that no content or price is needed.
 */
public final class Channel {

  private final String mChannel;
  private final boolean mIsCashCard;

  public Channel(String channel, boolean isCashCard) {
    mChannel = channel;
    mIsCashCard = isCashCard;
  }

  public String getChannel() {
    return mChannel;
  }

  public boolean isCashCard() {
    return mIsCashCard;
  }
}
