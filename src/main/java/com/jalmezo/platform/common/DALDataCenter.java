package com.jalmezo.platform.common;

import android.content.Context;

import com.jalmezo.platform.activity.DALBaseActivity;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;

import java.util.Locale;

/**
 * SDK 的状态与设置
 */
public class DALDataCenter {
	private static DALDataCenter mInstance;

	public Context mContext = null;
	public DALOverSeasSDK.DALPlatformDirection mDirection = DALOverSeasSDK.DALPlatformDirection.Landscape;
	public String mAppKey = null;
	public String mChannelId = null;
	public int mHostIndex = 0;

	public DALLoginListener mLoginListener = null;
	public DALLogoutListener mLogoutListener = null;
	public DALThirdPartyLoginListener mThirdPartyLoginListener = null;
	public DALQueryDestroyStateListener mDestroyStateListener = null;
	public DALPayListener mPayListener = null;

	public DALUser mUser = null;
	public DALPayInfo mPayInfo = null;
	/** The "data" of the activation answer, as JSON text. */
	public String mActiveData = null;

	private String mApiURL = null;
	private String[] mSpareApiURLs = null;
	/** Index in mSpareApiURLs of the URL in use; -1 while the main URL is. */
	private int mSpareApiURLIndex = -1;
	private String[] mSparePayURLs = null;
	/** Index in mSparePayURLs of the pay URL in use; -1 while the main URL is. */
	private int mSparePayURLIndex = -1;

	public static DALDataCenter getInstance() {
		if (mInstance == null) {
			mInstance = new DALDataCenter();
		}
		return mInstance;
	}

	public void initHost(int hostIndex) {
		mHostIndex = hostIndex;
	}

	/**
	 * 设置语言: the index as the game gives it (0 cn, 1 zh-Hant, 2 en, 3 th, 4 ko, 5 fr, 6 de,
	 * 7 es, 8 in, else en); the SDK's texts follow it.
	 */
	public String getLanguageString(int index) {
		String language;
		switch (index) {
		case 0:
			language = "cn";
			break;
		case 1:
			language = "zh-Hant";
			break;
		case 3:
			language = "th";
			break;
		case 4:
			language = "ko";
			break;
		case 5:
			language = "fr";
			break;
		case 6:
			language = "de";
			break;
		case 7:
			language = "es";
			break;
		case 8:
			language = "in";
			break;
		case 2:
		default:
			language = "en";
			break;
		}
		Locale locale = index == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.forLanguageTag(language);
		DALBaseActivity.setLocale(locale, mContext);
		return language;
	}

	public void setApiURL(String apiURL) {
		mApiURL = apiURL;
	}

	public String getApiURL() {
		return mApiURL;
	}

	public void setPayURL(String payURL) {
		DALConsts.BASE_PAY_URL = payURL;
	}

	public void setSpareApiURLs(String[] spareApiURLs) {
		mSpareApiURLs = spareApiURLs;
		mSpareApiURLIndex = -1;
	}

	public void setSparePayURLs(String[] sparePayURLs) {
		mSparePayURLs = sparePayURLs;
		mSparePayURLIndex = -1;
	}

	public void setSpareApiURLIndex(int index) {
		mSpareApiURLIndex = index;
	}

	public int getSpareApiURLIndex() {
		return mSpareApiURLIndex;
	}

	/** Moves the API URL to the next spare URL; false when none is left. */
	public boolean moveToNextSpareApiURL() {
		if (mSpareApiURLs == null || mSpareApiURLIndex + 1 >= mSpareApiURLs.length) {
			return false;
		}
		mSpareApiURLIndex++;
		mApiURL = mSpareApiURLs[mSpareApiURLIndex];
		return true;
	}

	/** Moves the pay URL to the next spare pay URL; false when none is left. */
	public boolean moveToNextSparePayURL() {
		if (mSparePayURLs == null || mSparePayURLIndex + 1 >= mSparePayURLs.length) {
			return false;
		}
		mSparePayURLIndex++;
		DALConsts.BASE_PAY_URL = mSparePayURLs[mSparePayURLIndex];
		return true;
	}

	/** 注销: forgets the user and the pay in progress. */
	public void reset() {
		mUser = null;
		mPayInfo = null;
	}
}
