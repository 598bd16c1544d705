/*
 * Receives an API call's outcome: a JSON result, or an error code and message.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import org.json.JSONObject;

public interface MolApiCallback {

	void onApiSuccess(JSONObject result);

	void onApiError(int errorCode, String error);
}
