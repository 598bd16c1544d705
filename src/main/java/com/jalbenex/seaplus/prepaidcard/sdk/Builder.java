/*
 * Generic fluent builder holding every field a prepaid-card verify request needs. Each setter
 * stores one value and returns this, cast to the subclass type G, so chained calls keep the
 * subclass type. build() runs check(), which throws IllegalArgumentException with a resource
 * message for the first missing common field, then defers to onCheck() for subclass rules. Only
 * when both pass does onBuild() create the product, reading the protected fields directly.
 */
package com.jalbenex.seaplus.prepaidcard.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.impl.MolApiCallback;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;

/**
 * T is the type build() returns; G is the concrete builder type the setters return.
 */
abstract class Builder<T, G extends Builder> {
	protected String mMerchantId;
	protected String mSecretKey;
	protected String mGameId;
	protected String mCustomerId;
	protected PrepaidCard mPrepaidCard;
	protected String mRefId;
	protected String mBackUrl;
	protected String mCardNo;
	protected String mSerialNo;
	protected String mPinNo;
	
	protected Language mLanguage;
	protected MolApiCallback mMolApiCallback;
	protected ErrorHandler mErrorHandler;
	
	/**
	 * Kept so subclasses can pass it to the object they create in onBuild.
	 */
	protected Context mContext;
	
	public Builder(Context context){
		mContext = context;
	}
	
	@SuppressWarnings("unchecked")
	public G merchantId(String merchantId) {
		mMerchantId = merchantId;
		// Unchecked cast, correct only when a subclass names itself as G, as
		// PrepaidCardVerifyApiRequest.Builder does.
		return (G) this;
	}

	@SuppressWarnings("unchecked")
	public G gameId(String gameId) {
		mGameId = gameId;
		return (G) this;
	}
	

	@SuppressWarnings("unchecked")
	public G customerId(String customerId) {
		mCustomerId = customerId;
		return (G) this;
	}
	

	@SuppressWarnings("unchecked")
	public G secretKey(String secretKey) {
		mSecretKey = secretKey;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G forCard(PrepaidCard card) {
		mPrepaidCard = card;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G refId(String refId) {
		mRefId = refId;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G backUrl(String backUrl) {
		mBackUrl = backUrl;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G cardNo(String cardNo) {
		mCardNo = cardNo;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G serialNo(String serialNo) {
		mSerialNo = serialNo;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G pinNo(String pinNo) {
		mPinNo = pinNo;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G language(Language language) {
		mLanguage = language;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G callback(MolApiCallback callback) {
		mMolApiCallback = callback;
		return (G) this;
	}
	
	@SuppressWarnings("unchecked")
	public G setErrorHandler(ErrorHandler errorHandler) {
		mErrorHandler = errorHandler;
		return ((G) this);
	}
	
	/**
	 * Fields are checked in a fixed order, so when several are missing only the first one's
	 * message surfaces. Language, callback, error handler and the card-specific numbers are not
	 * checked here.
	 */
	protected boolean check(){
		if (TextUtils.isEmpty(mMerchantId)) {
			throw new IllegalArgumentException(Resources.getString(43));
		}
		
		if (TextUtils.isEmpty(mSecretKey)) {
			throw new IllegalArgumentException(Resources.getString(44));
		}
		
		if (TextUtils.isEmpty(mGameId)) {
			throw new IllegalArgumentException(Resources.getString(45));
		}

		if (TextUtils.isEmpty(mCustomerId)) {
			throw new IllegalArgumentException(Resources.getString(46));
		}
		
		// The card is null-checked before onCheck runs, so a subclass onCheck can call methods on
		// mPrepaidCard.
		if (mPrepaidCard == null) {
			throw new IllegalArgumentException(Resources.getString(47));
		}
		
		if (TextUtils.isEmpty(mRefId)) {
			throw new IllegalArgumentException(Resources.getString(48));
		}
		
		if (TextUtils.isEmpty(mBackUrl)) {
			throw new IllegalArgumentException(Resources.getString(49));
		}
		
		return onCheck();
	}
	
	public T build(){
		if (!check()){
			// Reached only when a subclass onCheck returns false; the base checks throw instead.
			return null;
		}
		return onBuild();
	}
	
	/**
	 * Hook for per-subclass validation; by default it accepts everything.
	 */
	protected boolean onCheck(){
		return true;
	}
	
	protected abstract T onBuild();
	
}
