/*
 * Acts as a single shared entry point that a host app uses to set up the platform, log users in
 * and out, change an account's lock or destroy state, and start a card payment. Every setting and
 * listener is stored in the DALDataCenter singleton, which the activities and request callbacks
 * read later. init must run first, because the stored context is used to start activities, load
 * strings and show dialogs. Login calls the stat/active endpoint once, until it succeeds, and then
 * opens a login screen. Payment first calls an init endpoint and then opens the pay screen with
 * the response.
 */
package com.jalmezo.platform.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.platform.activity.DALPayActivity;
import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.activity.DALUserDestroyTipActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALDevice;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALActiveListener;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALNullResponeParser;
import com.jalmezo.platform.statistics.DALStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Oversea Platform sdk
*/
public class DALOverSeasSDK {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static DALOverSeasSDK mInstance;
	/**
	 * Set by init and used for every activity start, toast and string lookup. The progress dialog
	 * methods cast it to Activity, so doLogin needs an Activity context.
	 */
	private Context mContext = null;
	/**
	 * Built once and then reused. Its message is set only when it is built, so later calls keep
	 * showing the first message.
	 */
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Screen orientation passed to init and stored in the data center.
	 */
	public enum DALPlatformDirection {
		Landscape,
		Portrait
	}
	
	public static DALOverSeasSDK getInstance() {
		if (mInstance == null) {
			mInstance = new DALOverSeasSDK();
		}
		return mInstance;
	}
	
	/**
	 * 初始化SDK
	 * @param context
	 * @param appKey
	 */
	public void init(Context context, DALPlatformDirection direction, String appKey) {
		this.mContext = context;
		DALDataCenter.getInstance().mContext = context;
		DALDataCenter.getInstance().mDirection = direction;
		DALDataCenter.getInstance().mAppKey  = appKey;
		//init device info
		DALDevice.taskInit();
	}

	/**
	 * Does the same as the shorter init, and also stores a channel id, picks a host by index and
	 * sets the language from the given code.
	 */
	public void init(Context context, DALPlatformDirection direction, String appKey, String channelId, int hostIndex, int language){
		this.mContext = context;
		DALDataCenter.getInstance().mContext = context;
		DALDataCenter.getInstance().mDirection = direction;
		DALDataCenter.getInstance().mAppKey  = appKey;
		DALDataCenter.getInstance().mChannelId  = channelId;
		DALDataCenter.getInstance().initHost(hostIndex);
		DALDataCenter.getInstance().getLanguageString(language);
		DALDevice.taskInit();
	}

	/**
	 * Replaces the base URLs. Endpoint paths such as "stat/active" are appended to the API URL
	 * directly.
	 */
	public void setApiURL(String apiURL, String payURL) {
		DALDataCenter.getInstance().setApiURL(apiURL);
		DALDataCenter.getInstance().setPayURL(payURL);
	}

	/**
	 * A null or empty array leaves the earlier spare list in place. Only a non-empty array
	 * replaces it.
	 */
	public void setSpareURLs(String[] spareApiURLs, String[] sparePayURLs) {
		if (spareApiURLs != null && spareApiURLs.length > 0) {
			DALDataCenter.getInstance().setSpareApiURLs(spareApiURLs);
		}

		if(sparePayURLs != null && sparePayURLs.length > 0){
			DALDataCenter.getInstance().setSparePayURLs(sparePayURLs);
		}
	}

	/**
	 * 登录
	 */
	public void doLogin(DALLoginListener loginListener) {
		// Stored before activation so that onActiveFailed can report the failure to this listener.
		DALDataCenter.getInstance().mLoginListener = loginListener;
		
		// mActiveData stays null until a completed active response stores it. After that, doLogin
		// goes straight to the login screen.
		if (DALDataCenter.getInstance().mActiveData == null) {
			showProgressDialog(DALUtils.getStringByR(mContext,"dal_loading"));

			try {
				active(new DALActiveListener() {
					@Override
					public void onActiveCompleted(DALHttpEntity data) {
						dismissProgressDialog();
						// When the server answers but does not mark the result completed, only a
						// toast is shown and the login listener is not called.
						if (data.isCompleted) {
							showLoginView();
						} else {
							DALUtils.doShowToast(mContext, data.message);
						}
					}

					@Override
					public void onActiveFailed(DALError error) {
						dismissProgressDialog();
						DALUtils.doShowToast(mContext, error.message);
						DALDataCenter.getInstance().mLoginListener.onLoginFailed(error);
					}
				});
			} catch (Exception e) {
				// Only exceptions thrown by the active call itself end up here, and they are just
				// printed.
				e.printStackTrace();
			}
		} else {
			showLoginView();
		}
	}
	
	private void showLoginView() {
		DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
			@Override
			public void run() {
				// If no accounts are saved in the local database, the full login screen opens.
				// Otherwise the quick login screen lists the saved accounts.
				List<DALDBUser> list = DALDBHelper.getInstance().query();
				if (list == null || list.size() == 0) {
					Intent intent = new Intent(mContext, DALPlatformLoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, DALQuickLoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Logs out first and then always opens the full login screen, even when saved accounts would
	 * allow a quick login.
	 */
	public void doSwitchAccount() {
		doLogout();
		DALUtils.doRunnableOnMainLooper(mContext, new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(mContext, DALPlatformLoginActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	public void doLogout() {
		// Clears the shared session and then notifies the listener, so setLogoutListener must have
		// been called before this.
		DALDataCenter.getInstance().reset();
		DALDataCenter.getInstance().mLogoutListener.onLogoutCompleted();
	}
	
	public void setLogoutListener(DALLogoutListener logoutListener) {
		DALDataCenter.getInstance().mLogoutListener = logoutListener;
	}
	
	public void setLoginListener(DALLoginListener loginListener) {
		DALDataCenter.getInstance().mLoginListener = loginListener;
	}
	
	/**
	 * Static, so it can be set before init.
	 */
	public static void setLogEnable(boolean logEnable) {
		DALLog.mLogEnable = logEnable;
	}

	public static void setDebugEnable(boolean debug) {
		DALConsts.HTPlatformSDK_DEBUG = debug;
	}
	
	public static void statistics(String code, Map<String,String> params) {
		DALStatistics.statistics(code, params);
	}

	/**
	 * for thirdparty login
	 * @param listener
	 */
	public static void setThirdPartyLoginListener(DALThirdPartyLoginListener listener){
		DALDataCenter.getInstance().mThirdPartyLoginListener = listener;
	}



	/**
	 * for google thirdparty login
	 *
	 * @param userId
	 */
	public static void setUserIDForLoginFromGoogle(String userId){
		// Makes the user count as logged in for code that checks mUser, but only userId is filled
		// in and every other field keeps its default.
		DALUser usr = new DALUser();
		usr.userId = userId;
		DALDataCenter.getInstance().mUser = usr;
	}

	/**
	 * 激活
	 */
	public void active(final DALActiveListener listener) {
		DALUtils.doRunnableOnMainLooper(mContext, new Runnable(){
			@Override
			public void run() {
					// Posts an empty parameter map to the active endpoint on the main looper.
					String url = DALDataCenter.getInstance().getApiURL() + "stat/active";
					HashMap<String,String> map = new HashMap<String,String>();
					DALLoginParser loginParser = new DALLoginParser();
					loginParser.post(url, map, new DALRequestListener() {
						@Override
						public void onFailed(DALError error) {
							if (listener != null) {
								listener.onActiveFailed(error);
							}
							DALLog.d("active error," + error.toString());
						}

						@Override
						public void onCompleted(DALHttpEntity data) {
							// The listener runs before mActiveData is stored, so code inside
							// onActiveCompleted still sees the old value.
							if (listener != null) {
								listener.onActiveCompleted(data);
							}
							if(data.isCompleted) {
								DALDataCenter.getInstance().mActiveData = data.dataObject.toString();
							}
						}
					});
			}
		});
	}
	
	/**
	 * 登录后的下一步操作
	 * @param pAccountLockFlag 账号状态
	 * @param pAccountLockTime 时间
	 */
	public void nextStepAfterLogin(int pAccountLockFlag, Long pAccountLockTime) {
		// A flag of 1 opens the tip screen with the lock time, 2 shows a toast and logs out, and
		// any other value goes to the binding guide. The destroy-state listener is then notified
		// every time, so it must be set.
		Log.e("SpadeSDK", "nextStepAfterLogin status=" + pAccountLockFlag + ", time=" + pAccountLockTime);
		final DALUser user = DALDataCenter.getInstance().mUser;
		switch (pAccountLockFlag) {
		case 1: //账号在解禁过程中
			Intent lockTipIntent = new Intent(mContext, DALUserDestroyTipActivity.class);
			lockTipIntent.putExtra("time", pAccountLockTime);
			mContext.startActivity(lockTipIntent);
			break;
		case 2: //账号已销毁
			Toast.makeText(mContext, DALUtils.getStringByR(mContext, "account_destroyed"), Toast.LENGTH_LONG).show();
			doLogout();
			break;
		case 0:
		default:
			showMobileBindingGuideView(user);
			break;
		}
		
		DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(pAccountLockFlag, pAccountLockTime);
	}
	
	/**
	 * 手机/邮箱绑定界面
	 */
	public void showMobileBindingGuideView(DALUser user) {
		// Opens binding only when both mobile and email are empty. The "third" extra is true when
		// isThird equals "1", so isThird must not be null here.
		if (DALUtils.isNullOrEmpty(user.mobile) && DALUtils.isNullOrEmpty(user.email)) {
			Intent intent = new Intent(mContext, DALPhoneNumBindingActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("third", user.isThird.equals("1"));
			mContext.startActivity(intent);
		}
	}
	
	public void setDestroyStateListener(DALQueryDestroyStateListener l) {
		DALDataCenter.getInstance().mDestroyStateListener = l;
	}
	
	/**
	 * 修改当前SDK 账号状态
	 * @param lock
	 */
	public void destroyAccount(final DALAccountLockStatus lock) {
		DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
			@Override
			public void run() {
				// mUser is read when the runnable runs, so a user must be logged in by then, or
				// building the map fails.
				final DALUser user = DALDataCenter.getInstance().mUser;
				
				String url = DALDataCenter.getInstance().getApiURL() + "user/destroy";
		        Map<String, String> map = new HashMap<String, String>();
				map.put("uid", user.userId);
				map.put("dtime", user.ltime);
				map.put("dtoken", user.ltoken);
				// Sends the enum ordinal. Reordering the DALAccountLockStatus constants changes
				// the value the server receives.
				map.put("islock", String.valueOf(lock.ordinal()));

		        DALNullResponeParser parser = new DALNullResponeParser();
		        parser.post(url, map, true, new DALRequestListener(){

					@Override
					public void onCompleted(DALHttpEntity t) {
						// Confirm notifies with time 0, deletes the saved local user and logs out.
						// Lock notifies with lock_time from the response. Cancel notifies with 0.
						// Every completed result then toasts the server message.
						if (t.isCompleted) {
							switch (lock) {
							case DAL_KOREA_ACCOUNT_LOCK_CONFIRM: //用户申请销毁账号
								DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(lock.ordinal(), 0l);
								DALDBHelper.getInstance().deleteUser(user.userId);
								doLogout();
								break;
							case DAL_KOREA_ACCOUNT_LOCK: { //进入解禁期
								DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(lock.ordinal(), t.dataObject.optLong("lock_time"));
								break;
							}
							case DAL_KOREA_ACCOUNT_LOCK_CANCEL: //取消修改SDK用户状态
								DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(lock.ordinal(), 0l);
								break;
							default:
								break;
							}
							
							Toast.makeText(mContext, t.message, Toast.LENGTH_LONG).show();
						} else {
							// A response that is not completed is only logged, and the
							// destroy-state listener is not told.
							DALLog.e("修改SDK账号状态失败，error=" + t.message);
						}
					}

					@Override
					public void onFailed(DALError e) {
						DALLog.e("修改SDK账号状态 errer, " + e.message);
					}
		        	
		        });
			}
		});
	}
	
	private void showProgressDialog(String message) {
		// Skipped when the activity is finishing, so no dialog is attached to a window that is
		// closing.
		if (!((Activity)mContext).isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage(message);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
			mProgressDialog.show();
		}
	}
	
	private void dismissProgressDialog(){
		if (!((Activity)mContext).isFinishing()) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	public void doPayMyCard(final DALPayInfo info, DALPayListener payListener) {
		// Login is checked first and then the pay info. Each failure reports its own error and
		// returns before the progress dialog is shown.
		if (DALDataCenter.getInstance().mUser == null) {
			DALLog.e(DALUtils.getStringByR("cannot_pay_before_login"));
			if (payListener != null) {
				payListener.onPayFailed(DALError.getNotLoginError());
			}
			return;
		}

		if (info == null) {
			DALLog.e(DALUtils.getStringByR("pay_info_null"));
			if (payListener != null) {
				payListener.onPayFailed(DALError.getPayInfoError());
			}
			return;
		}

		DALUtils.doShowProgressDialog(mContext, DALUtils.getStringByR("pay_initing"));

		// Stored in the shared data center so that the pay flow can read the order and listener
		// later.
		DALDataCenter.getInstance().mPayInfo = info;
		DALDataCenter.getInstance().mPayListener = payListener;

		DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
			@Override
			public void run() {
				// The token is the MD5 of the time string followed by the app key. For example,
				// time "1000" and key "k" hash "1000k".
				String pub_key = DALDataCenter.getInstance().mAppKey;
				String time = "" + System.currentTimeMillis();
				String token = time + DALDataCenter.getInstance().mAppKey;
				token = DALUtils.getMD5(token);
				Map<String, String> params = new HashMap<String, String>();
				params.put("pub_key", pub_key);
				params.put("time", time);
				params.put("token", token);
				params.put("amount", ""+info.getAmount());
				params.put("item_type", "" + info.type);

				// The endpoint is built from DALConsts.BASE_PAY_URL.
				String url = DALConsts.BASE_PAY_URL + "api/mcinit";
				DALNullResponeParser parser = new DALNullResponeParser();
				parser.get(url, params, false, new DALRequestListener() {

					@Override
					public void onFailed(DALError e) {
						DALLog.i("index error," + e.toString());
						DALUtils.doCancelProgressDialog(mContext);
						// Falls back to a local "init_pay_failed" message when no error object is
						// passed.
						DALUtils.doShowToast(mContext, e != null ? e.message:DALUtils.getStringByR("init_pay_failed"));
						if (payListener != null)
							payListener.onPayFailed(e);
					}

					@Override
					public void onCompleted(DALHttpEntity data) {
						DALLog.i("index complete");
						DALUtils.doCancelProgressDialog(mContext);
						// On success, the response JSON is handed as a string in the "data" extra.
						// Otherwise the payment listener gets a custom "init_fail" error.
						if (data.isCompleted) {
							Intent intent = new Intent(mContext, DALPayActivity.class);
							intent.putExtra("data", data.dataObject.toString());
							mContext.startActivity(intent);
						} else {
							DALUtils.doShowToast(mContext, DALUtils.getStringByR("init_fail"));
							if (payListener != null)
								payListener.onPayFailed(DALError.getCustomError(DALUtils.getStringByR("init_fail")));
						}
					}
				});
			}
		});
	}

}
