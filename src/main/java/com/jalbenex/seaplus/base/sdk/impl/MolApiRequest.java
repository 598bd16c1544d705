/*
 * Base class for API calls that report to a MolApiCallback. The Builder collects a language and a
 * callback, and its final onBuild asks the subclass for the request and copies both into it.
 * request sets the Resources language, defaulting to English, before the inherited request runs.
 * onApiResponse sorts each reply into a success with a parsed JSON object or an error code with
 * text from getError. Nothing is reported once the callback is null, which is what stopRequest
 * sets.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.content.Context;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.Log;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.datareader.api.IApiRequest;
import com.jalbenex.seaplus.tool.datareader.api.impl.ApiRequest;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MolApiRequest extends ApiRequest {

	public abstract static class Builder<G extends Builder> extends
			ApiRequest.Builder {

		private Language mLanguage = null;

		private MolApiCallback mMolApiCallback;

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Returns G so chained calls keep the concrete builder type.
		 */
		public G callback(MolApiCallback molApiCallback) {
			mMolApiCallback = molApiCallback;
			return (G) this;
		}

		public G language(Language language) {
			mLanguage = language;
			return (G) this;
		}

		@Override
		public G setErrorHandler(ErrorHandler errorHandler) {
			return (G) super.setErrorHandler(errorHandler);
		}

		@Override
		protected final IApiRequest onBuild() {
			// The subclass creates the request; the language and callback are then copied in, so
			// subclasses need not handle them.
			MolApiRequest apiRequest = onBuild(getContext());
			apiRequest.mLanguage = mLanguage;
			apiRequest.setMolApiCallback(mMolApiCallback);
			return apiRequest;
		}

		protected abstract MolApiRequest onBuild(Context context);
	}

	private Language mLanguage;

	private MolApiCallback mMolApiCallback;

	public MolApiRequest(Context context, String url) {
		super(context, url);
	}

	@Override
	public void request() {
		// A null language falls back to Language.EN.
		Resources.setLanguage(mLanguage == null ? Language.EN : mLanguage);
		super.request();
	}

	/**
	 * Clearing the callback drops later responses instead of delivering them.
	 */
	public final void stopRequest() {
		setMolApiCallback(null);
	}

	protected final void setLanguage(Language language) {
		mLanguage = language;
	}

	public void setMolApiCallback(MolApiCallback molApiCallback) {
		mMolApiCallback = molApiCallback;
	}

	protected void updateSuccess(JSONObject resultJson) {
		if (mMolApiCallback != null) {
			mMolApiCallback.onApiSuccess(resultJson);
		}
	}

	protected void updateError(int errorCode, String errorMessage) {
		// The text comes from getError; the whole step is skipped when no callback is set.
		if (mMolApiCallback != null) {
			String desc = getError(errorCode, errorMessage);
			mMolApiCallback.onApiError(errorCode, desc);
		}
	}

	@Override
	protected void onApiResponse(IDataReader dataReader) {
		// A read code of 200 means a reply arrived, and isSuccess then judges its content. Any
		// other code is passed on as a request error.
		if (dataReader.getReadCode() == 200) {
			boolean isSuccess = isSuccess(dataReader);

			int code = getApiStatusCode(dataReader);
			String description = getApiDescription(dataReader);

			if (!isSuccess) {
				updateError(code, description);
			} else {
				String response = dataReader.getResponse();
				Log.d("response = " + response);
				try {
					// An unparsable body is only logged; the callback receives neither success nor
					// error.
					JSONObject responseJson = new JSONObject(response);
					updateSuccess(responseJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			updateError(dataReader.getErrorCode(),
					dataReader.getError());
		}

	}
}
