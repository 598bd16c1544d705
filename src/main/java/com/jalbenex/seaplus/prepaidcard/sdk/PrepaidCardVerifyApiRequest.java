/*
 * Builds the "command/verify" GET request that submits a prepaid card for a merchant transaction.
 * The nested Builder inherits the common setters and checks and adds per-card rules in onCheck. It
 * then copies every field, plus language, error handler and callback, into a new request.
 * onInitialRequest signs the request, adds the card-specific fields and returns a JSON reader,
 * whose result BasePrepaidCardApiRequest interprets.
 */
package com.jalbenex.seaplus.prepaidcard.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.Log;
import com.jalbenex.seaplus.base.sdk.MD5Factory;
import com.jalbenex.seaplus.base.sdk.Sdk;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.connection.internet.httpurlconnection.HttpURLGetConnection;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;

import java.util.Hashtable;

final class PrepaidCardVerifyApiRequest extends BasePrepaidCardApiRequest{
	
	private static final String TAG = PrepaidCardVerifyApiRequest.class.getName();
	
	private String mMerchantId;
	private String mGameId;
	private String mCustomerId;
	private String mSecretKey;
	private PrepaidCard mPrepaidCard;
	private String mRefId;
	private String mBackUrl;
	private String mCardNo;
	private String mSerialNo;
	private String mPinNo;
	
	/**
	 * The private fields are filled by Builder.onBuild after construction, so an instance created
	 * any other way has them all null.
	 */
	protected PrepaidCardVerifyApiRequest(Context context) {
		super(context, TAG);
	}
	
	@Override
	protected IDataReader onInitialRequest(Context context) {
		// Same signing as the check request: MD5 of merchant id, ref id and secret key, so the
		// game, customer and card fields are not covered by the signature.
		String signature = MD5Factory.md5(mMerchantId + mRefId + mSecretKey);
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("r", "command/verify");
		params.put("merchantid", mMerchantId);
		params.put("mref_id", mRefId);
		params.put("gameid", mGameId);
		params.put("cus_id", mCustomerId);
		// Channel is the card's parameter value. mPrepaidCard must be non-null here, which
		// Builder.check guarantees.
		params.put("channel", mPrepaidCard.getCardParam());
		params.put("back_url", mBackUrl);
		params.put("signature", signature);
		
		// The credential sent depends on the card and mirrors Builder.onCheck. ONETWOCALL_CARD
		// sends only cardno, MOLPOINT_CARD sends serial_no and pin_no, and the other two cards
		// send only pin_no. Because Hashtable refuses null values, the chosen card's fields must
		// be set.
		if (mPrepaidCard.equals(PrepaidCard.ONETWOCALL_CARD)) {
			params.put("cardno", mCardNo);
		} else if (mPrepaidCard.equals(PrepaidCard.MOLPOINT_CARD)) {
			params.put("serial_no", mSerialNo);
			params.put("pin_no", mPinNo);
		} else {
			params.put("pin_no", mPinNo);
		}

		String api;
		
		if (Sdk.isTest()) {
			api = "https://payments.example/web-test/index.php";
		} else {
			api = "https://payments.example/web/index.php";
		}
		Log.d("api = " + api);
		Log.d("params = " + params);
		InternetConnection connection = new HttpURLGetConnection(context, api, params);
		// The timeout is set only for this verify call; the check request keeps the connection's
		// default.
		connection.setTimeout(90000);
		DataReaderOption option = new DataReaderOption(connection);
		return new JSONDataReader(option);
	}
	
	public static final class Builder extends com.jalbenex.seaplus.prepaidcard.sdk.Builder<PrepaidCardVerifyApiRequest, PrepaidCardVerifyApiRequest.Builder> {

		public Builder(Context context) {
			super(context);
		}
		
		@Override
		protected boolean onCheck() {
			if (mPrepaidCard.equals(PrepaidCard.ONETWOCALL_CARD)) {
				if (TextUtils.isEmpty(mCardNo)) {
					throw new IllegalArgumentException(Resources.getString(50));
				}
			} else if (mPrepaidCard.equals(PrepaidCard.MOLPOINT_CARD)) {
				if (TextUtils.isEmpty(mSerialNo)) {
					throw new IllegalArgumentException(Resources.getString(51));
				} else if (TextUtils.isEmpty(mPinNo)) {
					throw new IllegalArgumentException(Resources.getString(52));
				}
			} else {
				if (TextUtils.isEmpty(mPinNo)) {
					throw new IllegalArgumentException(Resources.getString(52));
				}
			}
			return true;
		}
		
		@Override
		protected PrepaidCardVerifyApiRequest onBuild() {
			PrepaidCardVerifyApiRequest request = new PrepaidCardVerifyApiRequest(mContext);
			request.mMerchantId = mMerchantId;
			request.mGameId = mGameId;
			request.mCustomerId = mCustomerId;
			request.mSecretKey = mSecretKey;
			request.mPrepaidCard = mPrepaidCard;
			request.mRefId = mRefId;
			request.mBackUrl = mBackUrl;
			request.mCardNo = mCardNo;
			request.mSerialNo = mSerialNo;
			request.mPinNo = mPinNo;
			
			// Language, error handler and callback are passed through unchecked, so any of them
			// may be null.
			request.setLanguage(mLanguage);
			request.setErrorHandler(mErrorHandler);
			request.setMolApiCallback(mMolApiCallback);
			
			return request;
		}
		
	}

}
