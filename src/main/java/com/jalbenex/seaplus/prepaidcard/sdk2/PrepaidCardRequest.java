package com.jalbenex.seaplus.prepaidcard.sdk2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.jalbenex.seaplus.base.sdk.impl.MolSelectorDialog;
import com.jalbenex.seaplus.webview.sdk.Channel;
import com.jalbenex.seaplus.webview.sdk.WebViewRequest;

import java.util.ArrayList;

/**
 * A prepaid card purchase in the web view. With no card given, the player chooses one first.
 */
public final class PrepaidCardRequest extends WebViewRequest {

	private static final PrepaidCard[] CARDS = { PrepaidCard.ONETWOCALL_CARD, PrepaidCard.DTACHAPPY_CARD,
			PrepaidCard.TRUEMONEY_CARD, PrepaidCard.MOLPOINT_CARD };

	/**
	 * Stands for the card not chosen yet; it never reaches the server, since the choice replaces it.
	 */
	private static final Channel ANY_CARD = new Channel("prepaidcard", true);

	private PrepaidCard mPrepaidCard;

	private PrepaidCardRequest(Context context) {
		super(context);
	}

	@Override
	public PrepaidCardRequest onRequest(Context context) {
		if (mPrepaidCard != null) {
			return (PrepaidCardRequest) super.onRequest(context);
		}
		ArrayList<String> items = new ArrayList<String>();
		for (PrepaidCard card : CARDS) {
			items.add(card.getChannel().getChannel());
		}
		MolSelectorDialog dialog = new MolSelectorDialog(context, items, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow CARDS; the footer below them chooses nothing and asks again
				if (position < CARDS.length) {
					mPrepaidCard = CARDS[position];
					setChannel(mPrepaidCard.getChannel());
				}
				request();
			}
		});
		dialog.setLanguage(getLanguage());
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				updateUserCancel();
			}
		});
		dialog.show();
		return this;
	}

	public static final class Builder extends WebViewRequest.Builder<PrepaidCardRequest, Builder> {

		private PrepaidCard mPrepaidCard;

		public Builder(Context context) {
			super(context, ANY_CARD);
		}

		/**
		 * @param card null lets the player choose
		 */
		public Builder forCard(PrepaidCard card) {
			mPrepaidCard = card;
			mChannel = card != null ? card.getChannel() : ANY_CARD;
			return this;
		}

		@Override
		protected PrepaidCardRequest doBuild(Context context) {
			PrepaidCardRequest request = new PrepaidCardRequest(context);
			request.mPrepaidCard = mPrepaidCard;
			return request;
		}
	}
}
