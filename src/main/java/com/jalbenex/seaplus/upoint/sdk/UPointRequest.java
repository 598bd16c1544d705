/*
 * Runs a purchase in two stages. The Builder validates the required fields, signs the parameters
 * and hands them to a new request. onRequest sends them as a GET, and on success a waiting-dialog
 * presenter repeatedly builds result inquiries for the same order. Polling ends when an inquiry
 * reports status 200, when an error other than a connection or SSL error arrives, or when the
 * waiting time runs out. The fields the Builder writes are read by both stages, and the presenter
 * keeps the latest inquiry in mInquiryApiRequest so a timeout can stop it.
 */
package com.jalbenex.seaplus.upoint.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.IMolWaitingDialog;
import com.jalbenex.seaplus.base.sdk.MD5Factory;
import com.jalbenex.seaplus.base.sdk.impl.BaseMolWaitingDialogPresenter;
import com.jalbenex.seaplus.base.sdk.impl.MolApiCallback;
import com.jalbenex.seaplus.base.sdk.impl.MolApiRequest;
import com.jalbenex.seaplus.base.sdk.impl.MolRequest;
import com.jalbenex.seaplus.base.sdk.impl.MolWaitingDialog;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.connection.internet.httpurlconnection.HttpURLGetConnection;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;
import com.jalbenex.seaplus.tool.dialog.ToolAlertDialog;
import com.jalbenex.seaplus.webview.sdk.WebViewErrorHandler;
import com.jalbenex.seaplus.webview.sdk.WebViewResultInquiryApiRequest;

import java.util.Hashtable;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A purchase with Telkomsel's UPoint through the payment server: the signed charge request, then
 * the waiting dialog, which polls the result inquiry of the partner transaction id until it is
 * paid, fails or times out.
 */
public final class UPointRequest extends MolRequest {

	private static final String API = "https://sdk.payment.example/sdk_server/upoint.php";

	/**
	 * Service id, secret key and partner transaction id are kept so the presenter can build result
	 * inquiries for the same order.
	 */
	private String mServiceId;
	private String mSecretKey;
	private String mPartnerTransactionId;
	private Hashtable<String, String> mParams;
	/**
	 * Copied from the Builder's int, so it is zero when waitingTime was never called; it is passed
	 * unchanged to setMaxWaitingTime.
	 */
	private long mWaitingTime;
	/**
	 * Holds the most recent inquiry, replaced on every interval, so onWaitingTimeout cancels only
	 * the one still running.
	 */
	private MolApiRequest mInquiryApiRequest;

	private UPointRequest(Context context) {
		super(context);
	}

	@Override
	protected UPointRequest onRequest(Context context) {
		// Read once here so the anonymous subclass below can apply the same language in its
		// initializer.
		final Language language = getLanguage();
		// The charge answers like the inquiry (200 paid, 601/602 going on), so it is one with its own query
		MolApiRequest chargeApiRequest = new WebViewResultInquiryApiRequest(context) {
			{
				setLanguage(language);
			}

			@Override
			protected IDataReader onInitialRequest(Context context) {
				// The GET goes to the fixed API with the Builder's already signed params; nothing
				// is built or signed at this point.
				return new JSONDataReader(new DataReaderOption(new HttpURLGetConnection(context, API, mParams)));
			}
		};
		chargeApiRequest.setMolApiCallback(new MolApiCallback() {

			@Override
			public void onApiSuccess(JSONObject result) {
				hideProgress();
				// Constructing the presenter is enough, because its constructor shows the dialog
				// and sends the first inquiry.
				new WaitingDialogPresenter(new MolWaitingDialog(getContext()));
			}

			@Override
			public void onApiError(int errorCode, String error) {
				hideProgress();
				// A charge error ends the flow here, and no waiting dialog is opened.
				updateError(errorCode, error);
			}
		});
		// The progress indicator is shown before the request starts and hidden in both callbacks,
		// so either outcome clears it.
		showProgress();
		chargeApiRequest.request();
		return this;
	}

	@Override
	protected void onUpdateSuccess(JSONObject result) {
		ToolAlertDialog.alert(getContext(), Resources.getString(9));
	}

	@Override
	protected void onUpdateError(int errorCode, String error) {
		ToolAlertDialog.alert(getContext(), getError(errorCode, error));
	}

	public static final class Builder extends MolRequest.Builder<UPointRequest, Builder> {

		private String mServiceId;
		private String mSecretKey;
		private String mPartnerTransactionId;
		private String mItem;
		private String mAmount;
		private String mMsisdn;
		private String mOperator;
		private String mMcc;
		private String mMnc;
		private int mWaitingTime;

		public Builder(Context context) {
			super(context);
			setErrorHandler(new WebViewErrorHandler());
		}

		public Builder serviceId(String serviceId) {
			mServiceId = serviceId;
			return this;
		}

		public Builder secretKey(String secretKey) {
			mSecretKey = secretKey;
			return this;
		}

		public Builder partnerTransactionId(String partnerTransactionId) {
			mPartnerTransactionId = partnerTransactionId;
			return this;
		}

		public Builder item(String item) {
			mItem = item;
			return this;
		}

		public Builder amount(String amount) {
			mAmount = amount;
			return this;
		}

		/**
		 * The subscriber's number; optional.
		 */
		public Builder msisdn(String msisdn) {
			mMsisdn = msisdn;
			return this;
		}

		public Builder operator(String operator) {
			mOperator = operator;
			return this;
		}

		public Builder mcc(String mcc) {
			mMcc = mcc;
			return this;
		}

		public Builder mnc(String mnc) {
			mMnc = mnc;
			return this;
		}

		public Builder waitingTime(int waitingTime) {
			mWaitingTime = waitingTime;
			return this;
		}

		/**
		 * Null or empty values are left out, so an unset msisdn, operator, mcc or mnc is neither
		 * sent nor signed.
		 */
		private static void put(Hashtable<String, String> params, String key, String value) {
			if (!TextUtils.isEmpty(value)) {
				params.put(key, value);
			}
		}

		@Override
		protected UPointRequest onBuild(Context context) {
			// The five required fields are checked in this order, so only the first missing one is
			// reported.
			if (TextUtils.isEmpty(mServiceId)) {
				throw new IllegalArgumentException(Resources.getString(78));
			}
			if (TextUtils.isEmpty(mSecretKey)) {
				throw new IllegalArgumentException(Resources.getString(79));
			}
			if (TextUtils.isEmpty(mPartnerTransactionId)) {
				throw new IllegalArgumentException(Resources.getString(60));
			}
			if (TextUtils.isEmpty(mItem)) {
				throw new IllegalArgumentException(Resources.getString(61));
			}
			if (TextUtils.isEmpty(mAmount)) {
				throw new IllegalArgumentException(Resources.getString(62));
			}
			Hashtable<String, String> params = new Hashtable<String, String>();
			put(params, "sid", mServiceId);
			put(params, "orderid", mPartnerTransactionId);
			put(params, "item", mItem);
			put(params, "amount", mAmount);
			put(params, "msisdn", mMsisdn);
			put(params, "operator", mOperator);
			put(params, "mcc", mMcc);
			put(params, "mnc", mMnc);
			// Signed as the init page is: the values in sorted key order, then the secret key
			StringBuilder signature = new StringBuilder();
			// Example: sid S1, orderid O1, item I1 and amount 10 with no optional fields sort by
			// key to amount, item, orderid, sid, giving 10I1O1S1 before the secret key is
			// appended.
			for (String value : new TreeMap<String, String>(params).values()) {
				signature.append(value);
			}
			// sig is added only after the signature string is complete, so its own value is never
			// part of what is signed.
			params.put("sig", MD5Factory.md5(signature.append(mSecretKey).toString()));

			UPointRequest request = new UPointRequest(context);
			request.mServiceId = mServiceId;
			request.mSecretKey = mSecretKey;
			request.mPartnerTransactionId = mPartnerTransactionId;
			request.mParams = params;
			request.mWaitingTime = mWaitingTime;
			return request;
		}
	}

	/**
	 * Polls the result of the charged order; it acts both as the dialog's presenter and as the
	 * callback of every inquiry it builds.
	 */
	private class WaitingDialogPresenter extends BaseMolWaitingDialogPresenter implements MolApiCallback {

		private WebViewResultInquiryApiRequest.Builder mInquiryBuilder;

		public WaitingDialogPresenter(MolWaitingDialog dialog) {
			super(dialog);
			dialog.setMolDialogPresenter(this);
			setMaxWaitingTime(mWaitingTime);
			// A single builder is reused, so each interval builds a fresh inquiry with the same
			// service, key, order, language and callback.
			mInquiryBuilder = new WebViewResultInquiryApiRequest.Builder(getContext());
			mInquiryBuilder.serviceId(mServiceId).secretKey(mSecretKey).orderId(mPartnerTransactionId);
			mInquiryBuilder.language(getLanguage()).callback(this);
			dialog.show();
			startWaiting();
			// The first inquiry is sent immediately instead of waiting for an interval.
			onInterval();
		}

		@Override
		protected void onInterval() {
			mInquiryApiRequest = (MolApiRequest) mInquiryBuilder.build();
			mInquiryApiRequest.request();
		}

		@Override
		protected void onDialogTimeout() {
			// Unlike onWaitingTimeout, this neither stops waiting nor cancels the inquiry in
			// flight.
			updateEvent(203);
		}

		@Override
		protected void onWaitingTimeout() {
			stopWaiting();
			mInquiryApiRequest.stopRequest();
			updateTimeout();
		}

		@Override
		public void onApiSuccess(JSONObject result) {
			// Only status "200" ends the poll as a success; any other or missing status schedules
			// the next inquiry.
			if ("200".equals(result.optString("status"))) {
				stopWaiting();
				updateSuccess(result);
			} else {
				startInterval();
			}
		}

		@Override
		public void onApiError(int errorCode, String error) {
			// Connection and SSL errors are retried on the next interval
			if (errorCode == InternetConnection.CONNECTION_ERROR || errorCode == InternetConnection.SSL_ERROR) {
				startInterval();
			} else {
				// Any other error ends the poll and is reported with its code and message.
				stopWaiting();
				updateError(errorCode, error);
			}
		}
	}
}
