/*
 * Drives the user-facing verify flow. If no card has been chosen it shows a selector of the four
 * card kinds. Once a card is known it builds a PrepaidCardVerifyDialog, which collects the card
 * details and runs the API call. Results come back through mMolApiCallback into updateSuccess or
 * updateError, and cancelling either dialog calls updateUserCancel. The nested Builder forwards
 * the merchant settings into a PrepaidCardVerifyDialog.Builder that the request keeps and reuses.
 */
package com.jalbenex.seaplus.prepaidcard.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalbenex.seaplus.base.sdk.IMolRequest;
import com.jalbenex.seaplus.base.sdk.impl.MolApiCallback;
import com.jalbenex.seaplus.base.sdk.impl.MolRequest;
import com.jalbenex.seaplus.base.sdk.impl.MolSelectorDialog;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.dialog.ToolAlertDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PrepaidCardVerifyRequest extends MolRequest {

	private PrepaidCard mPrepaidCard;
	/**
	 * The same object the creating Builder holds. Each time the verify dialog is shown, card,
	 * callback and current language are set on it before build().
	 */
	private PrepaidCardVerifyDialog.Builder mPrepaidCardDialogBuilder;

	public PrepaidCardVerifyRequest(Context context) {
		super(context);
	}

	/**
	 * Bridges results from the dialog's API call into this request's updateSuccess and
	 * updateError.
	 */
	private MolApiCallback mMolApiCallback = new MolApiCallback() {

		@Override
		public void onApiSuccess(JSONObject result) {
			updateSuccess(result);
		}

		@Override
		public void onApiError(int errorCode, String description) {
			updateError(errorCode, description);
		}

	};
	
	/**
	 * Attached to both the selector and the verify dialog, so backing out of either one reports a
	 * user cancel.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			updateUserCancel();
		}
	};

	@Override
	public PrepaidCardVerifyRequest onRequest(Context context) {
		
		// No card chosen yet: the selector lists each card's parameter value. Picking one stores
		// the card and calls request(); with mPrepaidCard set, a later onRequest shows the verify
		// dialog instead.
		if (mPrepaidCard == null) {
			ArrayList<String> items = new ArrayList<String>();
			items.add(PrepaidCard.ONETWOCALL_CARD.getCardParam());
			items.add(PrepaidCard.DTACHAPPY_CARD.getCardParam());
			items.add(PrepaidCard.TRUEMONEY_CARD.getCardParam());
			items.add(PrepaidCard.MOLPOINT_CARD.getCardParam());
			
			MolSelectorDialog dialog = new MolSelectorDialog(getContext(), items, new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions follow the order of the items listed above
					switch (position) {
					case 0:
						mPrepaidCard = PrepaidCard.ONETWOCALL_CARD;
						break;
					case 1:
						mPrepaidCard = PrepaidCard.DTACHAPPY_CARD;
						break;
					case 2:
						mPrepaidCard = PrepaidCard.TRUEMONEY_CARD;
						break;
					case 3:
						mPrepaidCard = PrepaidCard.MOLPOINT_CARD;
						break;
					// A position outside 0..3 leaves mPrepaidCard as it was but still calls
					// request().
					default:
						break;
					}
					request();
				}
			});
			dialog.setLanguage(getLanguage());
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.show();
		}else{
			// The dialog builder already holds the merchant settings from Builder. Card, callback
			// and language are set just before build(), so a language change between requests is
			// picked up.
			PrepaidCardVerifyDialog dialog = mPrepaidCardDialogBuilder.forCard(mPrepaidCard).callback(mMolApiCallback).language(getLanguage()).build();
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.show();
		}

		return this;
	}

	@Override
	protected void onUpdateSuccess(JSONObject result) {
		// On success a fixed resource message is shown; the result JSON itself is not displayed.
		ToolAlertDialog.alert(getContext(), Resources.getString(9));
	}

	@Override
	protected void onUpdateError(int errorCode, String description) {
		// Errors are shown as an alert whose text getError builds from the code and description.
		ToolAlertDialog.alert(getContext(), getError(errorCode, description));
	}

	/**
	 * Settings other than the card go only into the dialog builder; the card is stored both here
	 * and there.
	 */
	public static final class Builder extends MolRequest.Builder<PrepaidCardVerifyRequest, PrepaidCardVerifyRequest.Builder> {

		private PrepaidCard mPrepaidCard;
		private PrepaidCardVerifyDialog.Builder mPrepaidCardDialogBuilder;
		
		public Builder(Context context) {
			super(context);
			// Uses the same context. This instance is later handed to the request itself, so
			// setters called after build() still reach it.
			mPrepaidCardDialogBuilder = new PrepaidCardVerifyDialog.Builder(context);
		}

		public Builder merchantId(String merchantId) {
			mPrepaidCardDialogBuilder.merchantId(merchantId);
			return this;
		}

		public Builder gameId(String gameId) {
			mPrepaidCardDialogBuilder.gameId(gameId);
			return this;
		}

		public Builder customerId(String customerId) {
			mPrepaidCardDialogBuilder.customerId(customerId);
			return this;
		}

		public Builder secretKey(String secretKey) {
			mPrepaidCardDialogBuilder.secretKey(secretKey);
			return this;
		}

		public Builder forCard(PrepaidCard card) {
			mPrepaidCard = card;
			mPrepaidCardDialogBuilder.forCard(card);
			return this;
		}

		public Builder refId(String refId) {
			mPrepaidCardDialogBuilder.refId(refId);
			return this;
		}

		public Builder backUrl(String backUrl) {
			mPrepaidCardDialogBuilder.backUrl(backUrl);
			return this;
		}
		
		@Override
		public Builder setOnRequestListener(IMolRequest.OnRequestListener onRequestListener) {
			return super.setOnRequestListener(onRequestListener);
		}
		
		@Override
		public Builder setErrorHandler(ErrorHandler errorHandler) {
			return super.setErrorHandler(errorHandler);
		}

		/**
		 * Reads the dialog builder's fields directly, which works because both classes share this
		 * package. Unlike the package Builder, the card is not required here: a null card makes
		 * onRequest show the selector first.
		 */
		protected boolean check() {
			if (TextUtils.isEmpty(mPrepaidCardDialogBuilder.mMerchantId)) {
				throw new IllegalArgumentException(Resources.getString(43));
			}

			if (TextUtils.isEmpty(mPrepaidCardDialogBuilder.mSecretKey)) {
				throw new IllegalArgumentException(Resources.getString(44));
			}

			if (TextUtils.isEmpty(mPrepaidCardDialogBuilder.mGameId)) {
				throw new IllegalArgumentException(Resources.getString(45));
			}

			if (TextUtils.isEmpty(mPrepaidCardDialogBuilder.mCustomerId)) {
				throw new IllegalArgumentException(Resources.getString(46));
			}

			if (TextUtils.isEmpty(mPrepaidCardDialogBuilder.mRefId)) {
				throw new IllegalArgumentException(Resources.getString(48));
			}

			if (TextUtils.isEmpty(mPrepaidCardDialogBuilder.mBackUrl)) {
				throw new IllegalArgumentException(Resources.getString(49));
			}

			return true;
		}

		@Override
		protected PrepaidCardVerifyRequest onBuild(Context context) {
			// check either throws or returns true, so in practice this always returns a request.
			if (check()) {
				PrepaidCardVerifyRequest request = new PrepaidCardVerifyRequest(context);
				request.mPrepaidCard = mPrepaidCard;
				request.mPrepaidCardDialogBuilder = mPrepaidCardDialogBuilder;
				return request;
			}
			return null;
		}

	}
}
