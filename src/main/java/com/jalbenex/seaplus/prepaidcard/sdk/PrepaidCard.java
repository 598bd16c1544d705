/*
 * Fixed set of four card kinds, each pairing a display name with the value sent as the request's
 * channel parameter. The constructor is private, so only these constants exist, and equals, which
 * this class does not override, compares by identity to tell them apart.
 */
package com.jalbenex.seaplus.prepaidcard.sdk;

public final class PrepaidCard {

	public static final PrepaidCard ONETWOCALL_CARD = create("AIS 12Call", "12call");
	public static final PrepaidCard DTACHAPPY_CARD = create("Happy Dtac", "dtachappy");
	public static final PrepaidCard TRUEMONEY_CARD = create("True Money", "truemoney");
	public static final PrepaidCard MOLPOINT_CARD = create("MOL Point", "molpoints");
	
	private String mCardParam;
	private String mCardName;

	private static final PrepaidCard create(String cardName, String cardParam){
		return new PrepaidCard(cardName, cardParam);
	}
	
	private PrepaidCard(String cardName, String cardParam){
		mCardParam = cardParam;
		mCardName = cardName;
	}
	
	public String getCardName(){
		return mCardName;
	}
	
	public String getCardParam(){
		return mCardParam;
	}
	
}
