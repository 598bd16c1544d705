/*
 * Abstract base for SDK requests. The nested Builder collects context, language, listener and
 * error handler, creates the concrete request through onBuild, and copies those settings into the
 * request. request() clears the finished flag, puts the language into the shared Resources (EN
 * when none was set) and hands off to the subclass's onRequest. Subclasses report outcomes through
 * updateSuccess, updateError or updateTimeout; only the first outcome after each request() reaches
 * the subclass hook and then the listener.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.content.Context;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.IMolRequest;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.dialog.ToolProgressDialog;

import org.json.JSONObject;

public abstract class MolRequest implements IMolRequest {

	private Language mLanguage;
	private Context mContext;
	private ToolProgressDialog mProgressDialog;
	private OnRequestListener mOnRequestListener;
	private ErrorHandler mErrorHandler;

	/**
	 * Set by the first success or error and cleared only by request(), so a timeout that arrives
	 * after a success is dropped.
	 */
	private boolean mIsFinishRequest;

	public MolRequest(Context context) {
		mContext = context;
	}

	@Override
	public final IMolRequest request() {
		mIsFinishRequest = false;
		// Resources holds the language for everyone, so it is set on every call before onRequest
		// builds any strings.
		Resources.setLanguage(mLanguage != null ? mLanguage : Language.EN);
		return onRequest(getContext());
	}

	protected abstract IMolRequest onRequest(Context context);

	protected Context getContext() {
		return mContext;
	}

	protected final void setLanguage(Language language) {
		mLanguage = language;
	}

	protected final Language getLanguage() {
		return mLanguage;
	}

	protected ErrorHandler getErrorHandler() {
		return mErrorHandler;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		mErrorHandler = errorHandler;
	}

	protected OnRequestListener getOnRequestListener() {
		return mOnRequestListener;
	}

	public void setOnRequestListener(OnRequestListener onRequestListener) {
		mOnRequestListener = onRequestListener;
	}

	protected void showProgress() {
		// Title and message are the Resources strings at indexes 5 and 6, in whatever language
		// request() last set.
		showProgress(Resources.getString(5), Resources.getString(6));
	}

	protected void showProgress(String title, String message) {
		// Dismisses any dialog already showing first, so repeated calls leave only the newest one
		// on screen.
		hideProgress();
		mProgressDialog = ToolProgressDialog.show(getContext(), title, message);
	}

	protected void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void updateSuccess(JSONObject response) {
		// Once a success or error has been reported, later calls return here without reaching the
		// hook or the listener.
		if (mIsFinishRequest) {
			return;
		}
		mIsFinishRequest = true;
		// The subclass hook runs before the listener sees the response.
		onUpdateSuccess(response);

		OnRequestListener listener;
		if ((listener = mOnRequestListener) != null) {
			listener.onRequestSuccess(response);
		}
	}

	protected void onUpdateSuccess(JSONObject response) {
	}

	/**
	 * Events skip the finished flag, so they can be sent any number of times, even after an
	 * outcome.
	 */
	protected void updateEvent(int code) {
		OnRequestListener listener;
		if ((listener = mOnRequestListener) != null) {
			listener.onRequestEvent(code);
		}
	}

	/**
	 * With no handler the message comes back unchanged; otherwise the handler's text for this code
	 * replaces it.
	 */
	protected String getError(int code, String msg) {
		ErrorHandler errorHandler;
		if ((errorHandler = mErrorHandler) != null) {
			msg = errorHandler.handlerError(code, msg);
		}
		return msg;
	}

	protected void updateError(int code, String error) {
		if (mIsFinishRequest) {
			return;
		}
		mIsFinishRequest = true;
		// The hook gets the raw message; only the listener gets the text mapped by the error
		// handler.
		onUpdateError(code, error);
		error = getError(code, error);

		OnRequestListener listener;
		if ((listener = mOnRequestListener) != null) {
			listener.onRequestError(code, error);
		}
	}

	protected void onUpdateError(int code, String error) {
	}

	protected void updateTimeout() {
		// A timeout is an ordinary error with code 2084, so it follows the same once-only rule and
		// handler mapping.
		updateError(2084, Resources.getString(8));
	}

	/**
	 * A cancel does not set the finished flag, so a later success or error can still be reported.
	 */
	protected void updateUserCancel() {
		OnRequestListener listener;
		if ((listener = mOnRequestListener) != null) {
			listener.onUserCancel();
		}
	}

	/**
	 * G is the concrete builder type, so the setters can return it for chaining; the unchecked
	 * casts hold only when a subclass names itself as G.
	 */
	public static abstract class Builder<T extends IMolRequest, G extends Builder> {

		private Language mLanguage;
		private Context mContext;
		private OnRequestListener mOnRequestListener;
		private ErrorHandler mErrorHandler;

		public Builder(Context context) {
			mContext = context;
		}

		protected Context getContext() {
			return mContext;
		}

		@SuppressWarnings("unchecked")
		public G setOnRequestListener(OnRequestListener onRequestListener) {
			mOnRequestListener = onRequestListener;
			return (G) this;
		}

		@SuppressWarnings("unchecked")
		public G language(Language language) {
			mLanguage = language;
			return (G) this;
		}

		protected Language getLanguage() {
			return mLanguage;
		}

		@SuppressWarnings("unchecked")
		public G setErrorHandler(ErrorHandler errorHandler) {
			mErrorHandler = errorHandler;
			return (G) this;
		}

		public T build() {
			T request = onBuild(mContext);
			// Every T from onBuild is assumed to be a MolRequest; its private fields are written
			// directly, because setLanguage is protected.
			MolRequest impl = (MolRequest) request;
			impl.mLanguage = mLanguage;
			impl.mOnRequestListener = mOnRequestListener;
			impl.mErrorHandler = mErrorHandler;
			return request;
		}

		protected abstract T onBuild(Context context);

	}
}
