package com.jalbenex.seaplus.prepaidcard.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.base.sdk.impl.MolApiRequest;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;

import java.util.Hashtable;

abstract class BasePrepaidCardApiRequest extends MolApiRequest {

	private static final String REASON_CODE = "reason_code";

	private static final String SUCCESS_CODE = "000";
	private static final String INVALID_PIN_CODE = "100";
	private static final String CARD_WAS_USED_CODE = "101";
	private static final String INVALID_MERCHANT_REF_ID_CODE = "102";
	private static final String INVALID_SIGNATURE_CODE = "103";
	private static final String INVALID_MERCHANT_ID_CODE = "104";
	private static final String INVALID_INPUT_CODE = "105";
	private static final String INVALID_GAME_ID_CODE = "106";
	private static final String SERIAL_NOT_FOUND_CODE = "107";
	private static final String PAYMENT_CHANNEL_NOT_FOUND_CODE = "108";
	private static final String TRANSACTION_NOT_FOUND_CODE = "109";
	
	private static Hashtable<String, Integer> mApiDescription;
	
	public BasePrepaidCardApiRequest(Context context, String requestTag) {
		super(context, requestTag);
		if (mApiDescription == null) {
			mApiDescription = new Hashtable<String, Integer>();
			mApiDescription.put(SUCCESS_CODE, 32);
			mApiDescription.put(INVALID_PIN_CODE, 33);
			mApiDescription.put(CARD_WAS_USED_CODE, 34);
			mApiDescription.put(INVALID_MERCHANT_REF_ID_CODE, 35);
			mApiDescription.put(INVALID_SIGNATURE_CODE, 36);
			mApiDescription.put(INVALID_MERCHANT_ID_CODE, 37);
			mApiDescription.put(INVALID_INPUT_CODE, 38);
			mApiDescription.put(INVALID_GAME_ID_CODE, 39);
			mApiDescription.put(SERIAL_NOT_FOUND_CODE, 40);
			mApiDescription.put(PAYMENT_CHANNEL_NOT_FOUND_CODE, 41);
			mApiDescription.put(TRANSACTION_NOT_FOUND_CODE, 42);
		}
	}
	
	@Override
	protected boolean isSuccess(IDataReader dataReader) {
		String reason = dataReader.getTableData(REASON_CODE);
		return SUCCESS_CODE.equals(reason);
	}

	@Override
	protected int getApiStatusCode(IDataReader dataReader) {
		String reason = dataReader.getTableData(REASON_CODE);
		if (!TextUtils.isEmpty(reason)){
			try {
				return Integer.parseInt(reason);
			}catch (Exception e) {}
		}
		return 0;
	}
	
	@Override
	protected String getApiDescription(IDataReader dataReader) {
		String description = null;
		String reason = dataReader.getTableData(REASON_CODE);
		if (reason != null){
			Integer descriptionId = mApiDescription.get(reason);
			if (descriptionId != null){
				description = Resources.getString(descriptionId.intValue());
			}
		}
		return description == null ? "Unknown error" : description;
	}

}
