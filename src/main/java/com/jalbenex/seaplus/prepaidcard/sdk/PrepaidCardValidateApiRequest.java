/*
 * Builds the "command/check" GET request that looks up a transaction by its merchant reference id.
 * The nested Builder requires merchant id, secret key and ref id, then copies them into a new
 * request. onInitialRequest signs them and returns a JSON reader over the connection.
 * BasePrepaidCardApiRequest turns the response into a status and a message.
 */
package com.jalbenex.seaplus.prepaidcard.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.Log;
import com.jalbenex.seaplus.base.sdk.MD5Factory;
import com.jalbenex.seaplus.base.sdk.Sdk;
import com.jalbenex.seaplus.base.sdk.impl.MolApiRequest;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.internet.httpurlconnection.HttpURLGetConnection;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;

import java.util.Hashtable;

public final class PrepaidCardValidateApiRequest extends BasePrepaidCardApiRequest{
	
	private static final String TAG = PrepaidCardValidateApiRequest.class.getName();
	
	private String mMerchantId;
	private String mSecretKey;
	private String mRefId;

	public PrepaidCardValidateApiRequest(Context context) {
		super(context, TAG);
	}

	@Override
	protected IDataReader onInitialRequest(Context context) {
		// MD5 of merchant id, ref id and secret key joined in that order with no separator. The
		// secret key enters the request only through this hash, never as a parameter of its own.
		String signature = MD5Factory.md5(mMerchantId + mRefId + mSecretKey);
		
		// Hashtable.put throws on a null value, so every field put here must be set. The Builder's
		// checks keep them non-empty.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("r", "command/check");
		params.put("merchantid", mMerchantId);
		params.put("mref_id", mRefId);
		params.put("signature", signature);

		String api;
		
		// Sdk.isTest() chooses the test endpoint over the live one.
		if (Sdk.isTest()) {
			api = "https://payments.example/web-test/index.php";
		} else {
			api = "https://payments.example/web/index.php";
		}
		Log.d("api = " + api);
		Log.d("params = " + params);
		HttpURLGetConnection connection = new HttpURLGetConnection(context, api, params);
		DataReaderOption option = new DataReaderOption(connection);
		return new JSONDataReader(option);
	}
	
	/**
	 * Needs only three fields, so it keeps its own copies on top of MolApiRequest.Builder instead
	 * of using the package's card Builder.
	 */
	public static class Builder extends MolApiRequest.Builder<Builder>{

		private String mMerchantId;
		private String mSecretKey;
		private String mRefId;
		
		public Builder(Context context) {
			super(context);
		}
		
		public Builder merchantId(String merchantId) {
			mMerchantId = merchantId;
			return this;
		}
		
		public Builder secretKey(String secretKey) {
			mSecretKey = secretKey;
			return this;
		}
		
		public Builder refId(String refId) {
			mRefId = refId;
			return this;
		}
		
		@Override
		protected MolApiRequest onBuild(Context context) {
			if (check()){
				PrepaidCardValidateApiRequest request = new PrepaidCardValidateApiRequest(context);
				request.mMerchantId = mMerchantId;
				request.mSecretKey = mSecretKey;
				request.mRefId = mRefId;
				return request;
			}
			return null;
		}
		
		/**
		 * Checks merchant id, secret key, then ref id, reusing the same resource messages as the
		 * package Builder.
		 */
		private boolean check(){
			if (TextUtils.isEmpty(mMerchantId)) {
				throw new IllegalArgumentException(Resources.getString(43));
			}
			
			if (TextUtils.isEmpty(mSecretKey)) {
				throw new IllegalArgumentException(Resources.getString(44));
			}
			
			if (TextUtils.isEmpty(mRefId)) {
				throw new IllegalArgumentException(Resources.getString(48));
			}
			
			return true;
		}
		
	}

}
