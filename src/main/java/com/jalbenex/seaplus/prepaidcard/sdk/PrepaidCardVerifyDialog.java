/*
 * Builds a card-payment form whose fields depend on the chosen card, and on Submit turns the
 * builder's settings plus the typed values into a PrepaidCardVerifyApiRequest. The constructor
 * reads the builder's card to decide which EditText fields to create, and submit reads those
 * fields back, passing null for any that were not created. If the request builder rejects its
 * input with IllegalArgumentException, an alert shows the message and the form stays open;
 * otherwise the form is dismissed and the request is sent.
 */
package com.jalbenex.seaplus.prepaidcard.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbenex.seaplus.base.sdk.impl.MolDialog;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.dialog.ToolAlertDialog;

/**
 * The form of the chosen card: its card number (12Call), serial number and PIN (MOL Point) or PIN
 * (the others). Submit sends them to the verify API, whose result goes to the builder's callback.
 */
public final class PrepaidCardVerifyDialog extends MolDialog {

	/**
	 * Kept so that submit reads the merchant, game, customer and callback settings when it is
	 * pressed.
	 */
	private Builder mBuilder;
	/**
	 * Only the fields that match the card are created; the rest stay null.
	 */
	private EditText mCardNo;
	private EditText mSerialNo;
	private EditText mPinNo;

	private PrepaidCardVerifyDialog(Context context, Builder builder) {
		super(context);
		mBuilder = builder;

		LinearLayout form = new LinearLayout(context);
		form.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		form.setOrientation(LinearLayout.VERTICAL);

		TextView cardName = new TextView(context);
		cardName.setTextColor(Color.BLACK);
		cardName.setText(builder.mPrepaidCard.getCardName());
		form.addView(cardName);

		// The card is compared with two constants in turn, and any other card falls to the last
		// branch, which has a PIN field only.
		if (builder.mPrepaidCard.equals(PrepaidCard.ONETWOCALL_CARD)) {
			mCardNo = addField(form, Resources.getString(53));
		} else if (builder.mPrepaidCard.equals(PrepaidCard.MOLPOINT_CARD)) {
			mSerialNo = addField(form, Resources.getString(54));
			mPinNo = addField(form, Resources.getString(55));
		} else {
			mPinNo = addField(form, Resources.getString(55));
		}

		Button submit = new Button(context);
		submit.setText(Resources.getString(56));
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		form.addView(submit);
		setContentView(form);
	}

	private EditText addField(LinearLayout form, String hint) {
		EditText field = new EditText(getContext());
		field.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		field.setTextColor(Color.BLACK);
		field.setHint(hint);
		form.addView(field);
		return field;
	}

	/**
	 * Gives null for a field this card does not use, so the request receives null rather than
	 * empty text for it.
	 */
	private static String text(EditText field) {
		return field == null ? null : field.getText().toString();
	}

	private void submit() {
		PrepaidCardVerifyApiRequest request;
		try {
			request = new PrepaidCardVerifyApiRequest.Builder(getContext())
					.merchantId(mBuilder.mMerchantId)
					.secretKey(mBuilder.mSecretKey)
					.gameId(mBuilder.mGameId)
					.customerId(mBuilder.mCustomerId)
					.forCard(mBuilder.mPrepaidCard)
					.refId(mBuilder.mRefId)
					.backUrl(mBuilder.mBackUrl)
					.cardNo(text(mCardNo))
					.serialNo(text(mSerialNo))
					.pinNo(text(mPinNo))
					.language(mBuilder.mLanguage)
					.callback(mBuilder.mMolApiCallback)
					.setErrorHandler(mBuilder.mErrorHandler)
					.build();
		} catch (IllegalArgumentException e) {
			// A missing field keeps the form open
			ToolAlertDialog.alert(getContext(), e.getMessage());
			return;
		}
		dismiss(false);
		// Sent only after build has succeeded and the form has been dismissed.
		request.request();
	}

	public static final class Builder extends com.jalbenex.seaplus.prepaidcard.sdk.Builder<PrepaidCardVerifyDialog, PrepaidCardVerifyDialog.Builder> {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Creates the dialog from this builder; the dialog keeps the builder so it can read its
		 * values at submit time.
		 */
		@Override
		protected PrepaidCardVerifyDialog onBuild() {
			return new PrepaidCardVerifyDialog(mContext, this);
		}
	}
}
