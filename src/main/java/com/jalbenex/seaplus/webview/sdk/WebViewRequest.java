/*
 * Runs a whole web view payment: first the payment page, then polling an inquiry API until the
 * order's result is known. onRequest builds and starts a WebViewPaymentRequest from the builder
 * prepared in onBuild. When that page reports success, a waiting dialog presenter is created, and
 * it builds and sends a fresh WebViewResultInquiryApiRequest on each interval. Status "200" ends
 * polling with success, connection and SSL errors retry, and other errors or the waiting timeout
 * end it; success and errors are also shown as alerts. Cancel, event and error reports from the
 * payment page pass straight through as this request's own updates.
 */
package com.jalbenex.seaplus.webview.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.Currency;
import com.jalbenex.seaplus.base.sdk.IMolRequest;
import com.jalbenex.seaplus.base.sdk.IMolWaitingDialog;
import com.jalbenex.seaplus.base.sdk.impl.BaseMolWaitingDialogPresenter;
import com.jalbenex.seaplus.base.sdk.impl.MolApiCallback;
import com.jalbenex.seaplus.base.sdk.impl.MolRequest;
import com.jalbenex.seaplus.base.sdk.impl.MolWaitingDialog;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.dialog.ToolAlertDialog;

import org.json.JSONObject;

public class WebViewRequest extends MolRequest {

  /**
   * Both builders are created in Builder.onBuild, and onRequest and the waiting presenter build
   * fresh requests from them.
   */
  private WebViewPaymentRequest.Builder mWebViewPaymentBuilder;
  private WebViewResultInquiryApiRequest.Builder mWebViewResultInquiryBuilder;
  private WebViewPaymentRequest mWebViewPaymentRequest;
  private WebViewResultInquiryApiRequest mWebViewResultInquiryApiRequest;
  private WebViewWaitingDialogPresenter mWebViewWaitingDialogPresenter;
  /**
   * Maximum time the presenter waits for a result, handed to setMaxWaitingTime; the builder
   * default is 30000.
   */
  private long mWaitingTime;

  protected WebViewRequest(Context context) {
    super(context);
  }

  @Override
  public WebViewRequest onRequest(Context context) {
    // The payment builder runs its own checks again here, so an invalid value, including one
    // rejected by a subclass onCheck, can still throw at request time.
    mWebViewPaymentRequest = (WebViewPaymentRequest) mWebViewPaymentBuilder.build();
    mWebViewPaymentRequest.request();
    return this;
  }

  /**
   * Initialised together with the object, so it already exists when Builder.onBuild hands it to
   * the payment builder.
   */
  private IMolRequest.OnRequestListener mOnPaymentRequestListener = new IMolRequest.OnRequestListener() {
    @Override
    public void onRequestSuccess(JSONObject result) {
      // The payment result itself is not reported; success is reported only once the inquiry
      // confirms it. The presenter's constructor shows the dialog and starts polling.
      MolWaitingDialog molWaitingDialog = new MolWaitingDialog(getContext());
      mWebViewWaitingDialogPresenter = new WebViewWaitingDialogPresenter(molWaitingDialog);
      molWaitingDialog.setMolDialogPresenter(mWebViewWaitingDialogPresenter);
    }

    @Override
    public void onUserCancel() {
      updateUserCancel();
    }

    @Override
    public void onRequestEvent(int eventCode) {
      updateEvent(eventCode);
    }

    @Override
    public void onRequestError(int errorCode, String error) {
      updateError(errorCode, error);
    }
  };

  /**
   * Stops polling, closes the payment dialog and stops the inquiry in flight; each step is skipped
   * if that part has not been created yet.
   */
  public void stopRequest() {
    if (mWebViewWaitingDialogPresenter != null) {
      mWebViewWaitingDialogPresenter.stopWaiting();
    }
    if (mWebViewPaymentRequest != null) {
      mWebViewPaymentRequest.stopRequest();
    }
    if (mWebViewResultInquiryApiRequest != null) {
      mWebViewResultInquiryApiRequest.stopRequest();
    }
  }

  @Override
  protected void onUpdateSuccess(JSONObject result) {
    // Success from the inquiry is shown to the user as an alert with a fixed message.
    ToolAlertDialog.alert(getContext(), Resources.getString(9));
  }

  @Override
  protected void onUpdateError(int errorCode, String error) {
    ToolAlertDialog.alert(getContext(), getError(errorCode, error));
  }

  /**
   * Works only after onBuild has created the payment builder, and only takes effect if called
   * before onRequest builds the payment request from it.
   */
  protected void setChannel(Channel channel) {
    mWebViewPaymentBuilder.channel(channel);
  }

  public abstract static class Builder<T extends WebViewRequest, G extends Builder> extends MolRequest.Builder<T, G> {

    private String mServiceId;
    private String mSecretKey;
    private String mContent;
    private String mPrice;
    private String mUserId;
    private String mOrderId;
    protected Channel mChannel;
    /**
     * Default maximum wait passed to the waiting presenter.
     */
    private long mWaitingTime = 30000;
    private Currency mCurrency;

    public Builder(Context context, Channel channel) {
      super(context);
      mChannel = channel;
      // A WebViewErrorHandler is set by default; a later setErrorHandler call on this builder can
      // pass another one.
      setErrorHandler(new WebViewErrorHandler());
    }

    public G serviceId(String serviceId) {
      mServiceId = serviceId;
      return (G) this;
    }

    public G secretKey(String secretKey) {
      mSecretKey = secretKey;
      return (G) this;
    }

    public G content(String content) {
      mContent = content;
      return (G) this;
    }

    public G price(String price, Currency currency) {
      mPrice = price;
      mCurrency = currency;
      return (G) this;
    }

    public G userId(String userId) {
      mUserId = userId;
      return (G) this;
    }

    public G orderId(String orderId) {
      mOrderId = orderId;
      return (G) this;
    }

    public G waitingTime(long waitingTime) {
      mWaitingTime = waitingTime;
      return (G) this;
    }

    @Override
    public G setErrorHandler(ErrorHandler errorHandler) {
      return (G) super.setErrorHandler(errorHandler);
    }

    @Override
    public G setOnRequestListener(IMolRequest.OnRequestListener listener) {
      return (G) super.setOnRequestListener(listener);
    }

    /**
     * Same rules and order as the payment builder's check, so invalid input fails when this
     * request is built rather than later in onRequest.
     */
    private boolean check() {
      if (TextUtils.isEmpty(mServiceId)) {
        throw new IllegalArgumentException(Resources.getString(78));
      }
      if (TextUtils.isEmpty(mSecretKey)) {
        throw new IllegalArgumentException(Resources.getString(79));
      }
      if (mChannel == null) {
        throw new IllegalArgumentException(Resources.getString(84));
      }
      if (TextUtils.isEmpty(mOrderId)) {
        throw new IllegalArgumentException(Resources.getString(80));
      }
      if (!mChannel.isCashCard()) {
        if (TextUtils.isEmpty(mContent)) {
          throw new IllegalArgumentException(Resources.getString(82));
        }
        if (TextUtils.isEmpty(mPrice) || mCurrency == null) {
          throw new IllegalArgumentException(Resources.getString(81));
        }
      }
      if (TextUtils.isEmpty(mUserId)) {
        throw new IllegalArgumentException(Resources.getString(83));
      }
      return onCheck();
    }

    /**
     * Hooks that let subclasses supply builder subclasses for the payment and inquiry requests.
     */
    protected WebViewPaymentRequest.Builder onBuildPayment(Context context, Channel channel) {
      return new WebViewPaymentRequest.Builder(context, channel);
    }

    protected WebViewResultInquiryApiRequest.Builder onBuildResultInquiry(Context context) {
      return new WebViewResultInquiryApiRequest.Builder(context);
    }

    protected abstract T doBuild(Context context);

    @Override
    protected T onBuild(Context context) {
      if (!check()) {
        return null;
      }
      // doBuild is the subclass factory; the fields below are set on the instance it returns.
      WebViewRequest request = doBuild(context);
      request.mWaitingTime = mWaitingTime;
      request.mWebViewPaymentBuilder = onBuildPayment(context, mChannel);
      request.mWebViewResultInquiryBuilder = onBuildResultInquiry(context);
      // The payment builder gets every order field and reports back to this request through
      // mOnPaymentRequestListener.
      request.mWebViewPaymentBuilder
          .serviceId(mServiceId)
          .secretKey(mSecretKey)
          .orderId(mOrderId)
          .content(mContent)
          .price(mPrice, mCurrency)
          .userId(mUserId)
          .language(getLanguage())
          .setOnRequestListener(request.mOnPaymentRequestListener);
      // The inquiry needs only the service id, secret key and order id; its callback is set later
      // by the waiting presenter.
      request.mWebViewResultInquiryBuilder
          .serviceId(mServiceId)
          .secretKey(mSecretKey)
          .orderId(mOrderId)
          .language(getLanguage());
      return (T) request;
    }

    protected boolean onCheck() {
      return true;
    }

  }

  /**
   * Inner class that both drives the waiting dialog and receives each inquiry's outcome as the API
   * callback.
   */
  private class WebViewWaitingDialogPresenter extends BaseMolWaitingDialogPresenter implements MolApiCallback {

    public WebViewWaitingDialogPresenter(IMolWaitingDialog dialog) {
      super(dialog);
      setMaxWaitingTime(WebViewRequest.this.mWaitingTime);
      // The callback must be set before the first build in onInterval, so that every inquiry
      // request built from this builder reports here.
      WebViewRequest.this.mWebViewResultInquiryBuilder.callback(this);
      dialog.show();
      startWaiting();
      // Fires the first inquiry at once instead of waiting one interval.
      onInterval();
    }

    @Override
    protected void onInterval() {
      // Each interval builds a new request and replaces the field, so stopRequest and
      // onWaitingTimeout stop only the latest one.
      WebViewRequest.this.mWebViewResultInquiryApiRequest =
          (WebViewResultInquiryApiRequest) WebViewRequest.this.mWebViewResultInquiryBuilder.build();
      WebViewRequest.this.mWebViewResultInquiryApiRequest.request();
    }

    @Override
    protected void onDialogTimeout() {
      // Reports event code 203 and does not itself stop waiting or report an error.
      WebViewRequest.this.updateEvent(203);
    }

    @Override
    protected void onWaitingTimeout() {
      // Stops polling and the inquiry in flight before reporting the timeout.
      stopWaiting();
      if (WebViewRequest.this.mWebViewResultInquiryApiRequest != null) {
        WebViewRequest.this.mWebViewResultInquiryApiRequest.stopRequest();
      }
      WebViewRequest.this.updateTimeout();
    }

    @Override
    public void onApiSuccess(JSONObject result) {
      // Only status "200" ends the wait. The inquiry also treats 601 and 602 as success, and
      // those, like any other status reaching here, schedule another inquiry.
      if ("200".equals(result.optString("status"))) {
        stopWaiting();
        WebViewRequest.this.updateSuccess(result);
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
        // Any other error ends polling and is reported as this request's error.
        stopWaiting();
        WebViewRequest.this.updateError(errorCode, error);
      }
    }

  }

}
