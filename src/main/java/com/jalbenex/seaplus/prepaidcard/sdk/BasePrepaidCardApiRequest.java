/*
 * Shared base for the prepaid-card API requests: it reads the "reason_code" field from each
 * response through IDataReader. A response counts as a success only when that field is exactly
 * "000". getApiStatusCode turns the field into an int, and getApiDescription looks it up in a
 * static table of resource string ids. That table is filled on the first construction. Each
 * override reads the field from the reader on its own.
 */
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
	
	/**
	 * Shared by every instance, filled once by the first constructor call and read by
	 * getApiDescription. Keys are the raw reason strings, so "100" matches but "0100" does not.
	 */
	private static Hashtable<String, Integer> sReasonMessageIds;
	
	public BasePrepaidCardApiRequest(Context context, String requestTag) {
		super(context, requestTag);
		if (sReasonMessageIds == null) {
			sReasonMessageIds = new Hashtable<String, Integer>();
			sReasonMessageIds.put(SUCCESS_CODE, 32);
			sReasonMessageIds.put(INVALID_PIN_CODE, 33);
			sReasonMessageIds.put(CARD_WAS_USED_CODE, 34);
			sReasonMessageIds.put(INVALID_MERCHANT_REF_ID_CODE, 35);
			sReasonMessageIds.put(INVALID_SIGNATURE_CODE, 36);
			sReasonMessageIds.put(INVALID_MERCHANT_ID_CODE, 37);
			sReasonMessageIds.put(INVALID_INPUT_CODE, 38);
			sReasonMessageIds.put(INVALID_GAME_ID_CODE, 39);
			sReasonMessageIds.put(SERIAL_NOT_FOUND_CODE, 40);
			sReasonMessageIds.put(PAYMENT_CHANNEL_NOT_FOUND_CODE, 41);
			sReasonMessageIds.put(TRANSACTION_NOT_FOUND_CODE, 42);
		}
	}
	
	@Override
	protected boolean isSuccess(IDataReader dataReader) {
		String reason = dataReader.getTableData(REASON_CODE);
		return SUCCESS_CODE.equals(reason);
	}

	@Override
	protected int getApiStatusCode(IDataReader dataReader) {
		// A non-numeric reason such as "abc" makes parseInt throw. The exception is swallowed and
		// 0 is returned, as for a missing or empty field. Leading zeros drop out: "000" gives 0
		// and "101" gives 101.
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
			Integer descriptionId = sReasonMessageIds.get(reason);
			if (descriptionId != null){
				description = Resources.getString(descriptionId.intValue());
			}
		}
		// A null reason, or one absent from the table, falls back to this fixed English text, and
		// so does an entry whose resource lookup returns null.
		return description == null ? "Unknown error" : description;
	}

}
