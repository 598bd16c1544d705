/*
 * Opens the payment page in a web view dialog and reports how it ends. onRequest checks the
 * network, builds a query from the order fields plus an MD5 signature, and shows a
 * MolWebViewDialog whose presenter passes page commands back through handlerCommand. A Close
 * command dismisses the dialog. When that Close carries a purchase result, it also reports success
 * as a JSON object, and cancelling the dialog reports a user cancel. The nested Builder validates
 * the fields and copies them into a new request with version "2"; subclasses may replace doBuild,
 * onCheck and onHandlerCommand.
 */
package com.jalbenex.seaplus.webview.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalbenex.seaplus.Currency;
import com.jalbenex.seaplus.Log;
import com.jalbenex.seaplus.base.sdk.IMolRequest;
import com.jalbenex.seaplus.base.sdk.IMolWebView;
import com.jalbenex.seaplus.base.sdk.MD5Factory;
import com.jalbenex.seaplus.base.sdk.impl.BaseMolWebViewPresenter;
import com.jalbenex.seaplus.base.sdk.impl.MolRequest;
import com.jalbenex.seaplus.base.sdk.impl.MolWebView;
import com.jalbenex.seaplus.base.sdk.impl.MolWebViewDialog;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;
import com.jalbenex.seaplus.tool.utils.HttpUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewPaymentRequest extends MolRequest {

  private static final String FOR = "for";
  private static final String PRICE = "price";
  private static final String ORDER_ID = "orderid";
  private static final String USER_ID = "uid";
  private static final String CHANNEL = "channel";
  private static final String SERVICE_ID = "sid";
  private static final String VERSION = "v";
  private static final String SIGNATURE = "sig";
  /**
   * These are the parameters that take part in the signature. Their sorted order, not the order
   * written here, decides how the values are joined.
   */
  private static final String KEYS[] = {FOR, PRICE, CHANNEL, SERVICE_ID, ORDER_ID, USER_ID, VERSION};

  protected String mServiceId;
  protected String mSecretKey;
  protected String mContent;
  protected String mPrice;
  private Currency mCurrency;
  protected String mUserId;
  protected String mOrderId;
  protected String mVersion;
  private Channel mChannel;
  private MolWebViewDialog mMolWebViewDialog;

  /**
   * Plain case-sensitive String order, so the sorted keys run channel, for, orderid, price, sid,
   * uid, v.
   */
  private Comparator<String> mComparator = new Comparator<String>() {
    @Override
    public int compare(String lhs, String rhs) {
      return lhs.compareTo(rhs);
    }
  };

  protected WebViewPaymentRequest(Context context) {
    super(context);
  }

  @Override
  public WebViewPaymentRequest onRequest(Context context) {
    // Without a network the request ends at once with a connection error, and no dialog is shown.
    if (!HttpUtils.hasNetworkConnection(context)) {
      updateError(InternetConnection.CONNECTION_ERROR, Resources.getString(10));
      return this;
    }
    // Hashtable refuses null values, so sid, orderid, uid and v rely on the builder having made
    // them non-empty; for and price are added only when set.
    Hashtable<String, String> table = new Hashtable<>();
    if (!TextUtils.isEmpty(mContent)) {
      table.put(FOR, mContent);
    }
    if (!TextUtils.isEmpty(mPrice)) {
      // The currency text is appended to the amount, and that same joined string is what the
      // signature covers.
      table.put(PRICE, mPrice + mCurrency.getCurrency());
    }
    table.put(CHANNEL, mChannel.getChannel());
    table.put(SERVICE_ID, mServiceId);
    table.put(ORDER_ID, mOrderId);
    table.put(USER_ID, mUserId);
    table.put(VERSION, mVersion);

    // Signature: non-empty values in sorted key order, followed by the secret key
    List<String> keys = Arrays.asList(KEYS);
    // Example: with channel "ch", order "o1", service "s1", user "u1", version "2" and no content
    // or price, the signed text is "cho1s1u12" followed by the secret key; empty values add
    // nothing.
    Collections.sort(keys, mComparator);

    StringBuilder builder = new StringBuilder();
    String value;
    for (String key : keys) {
      value = table.get(key);
      if (!TextUtils.isEmpty(value)) {
        builder.append(value);
      }
    }
    builder.append(mSecretKey);
    // The signature is added after the loop, so it never signs itself, and the secret key is never
    // put in the table.
    table.put(SIGNATURE, MD5Factory.md5(builder.toString()));

    StringBuilder apiBuilder = new StringBuilder();
    apiBuilder.append("https://sdk.payment.example/sdk_server/init.php");
    apiBuilder.append(HttpUtils.getParam(table, false, true));
    String api = apiBuilder.toString();
    Log.d("api = " + api);

    MolWebView webView = new MolWebView(context);
    // The dialog is kept so that stopRequest and handlerCommand can dismiss it later; each call of
    // onRequest replaces it.
    mMolWebViewDialog = new MolWebViewDialog<>(context, webView);
    // Commands sent by the page reach handlerCommand through this presenter.
    webView.setMolWebViewPresenter(new MyWebViewPresenter(api, webView));
    mMolWebViewDialog.setLanguage(getLanguage());
    mMolWebViewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog reports a user cancel rather than an error.
        updateUserCancel();
      }
    });
    mMolWebViewDialog.show();
    return this;
  }

  /**
   * Does nothing if onRequest has not yet shown a dialog.
   */
  public void stopRequest() {
    if (mMolWebViewDialog != null) {
      mMolWebViewDialog.dismiss(false);
    }
  }

  /**
   * Builds the success result from the stored order fields plus the transaction id from the page.
   * Amount and currency are added only when price is non-empty, so a cash card purchase without a
   * price reports neither. If building the JSON fails, the error is only printed and no success is
   * reported.
   */
  protected void updateSuccess(String transactionId, String price) {
    JSONObject result = new JSONObject();
    try {
      result.put(ORDER_ID, mOrderId);
      result.put("txid", transactionId);
      result.put(CHANNEL, mChannel.getChannel());
      result.put(USER_ID, mUserId);
      if (!TextUtils.isEmpty(mContent)) {
        result.put(FOR, mContent);
      }
      if (!TextUtils.isEmpty(price)) {
        result.put("amount", price);
        result.put("currency", mCurrency.getCurrency());
      }
      updateSuccess(result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * The subclass hook gets first claim on each command. Only Close is handled here; any other
   * command returns false to the presenter as unhandled.
   */
  private boolean handlerCommand(BaseMolWebViewPresenter.CommandHolder holder) {
    if (onHandlerCommand(holder, mMolWebViewDialog)) {
      return true;
    }
    switch (holder.getCommand()) {
      case Close:
        switch (holder.getReturnEvent()) {
          case OnEvent:
            mMolWebViewDialog.dismiss(true);
            break;
          // A purchase result reports success with the page's transaction id and the price that
          // was set on the builder.
          case OnPurchaseResult:
            mMolWebViewDialog.dismiss(false);
            updateSuccess(holder.getTxId(), mPrice);
            break;
          default:
            mMolWebViewDialog.dismiss(false);
            break;
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Hook for subclasses: returning true skips the default handling of that command.
   */
  protected boolean onHandlerCommand(BaseMolWebViewPresenter.CommandHolder holder, MolWebViewDialog dialog) {
    return false;
  }

  /**
   * G is the concrete builder type, so the casts let chained setters keep returning the subclass
   * builder.
   */
  protected static class Builder<T extends WebViewPaymentRequest, G extends Builder> extends MolRequest.Builder {

    private String mServiceId;
    private String mSecretKey;
    private String mContent;
    private String mPrice;
    private String mUserId;
    private String mOrderId;
    private Currency mCurrency;
    private Channel mChannel;

    public Builder(Context context, Channel channel) {
      super(context);
      channel(channel);
    }

    /**
     * Protected, so only the constructor and same-package code such as WebViewRequest.setChannel
     * can change the channel.
     */
    protected G channel(Channel channel) {
      mChannel = channel;
      return (G) this;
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

    /**
     * Price and currency are stored together because onRequest appends the currency text to the
     * price.
     */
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

    @Override
    public G setErrorHandler(ErrorHandler errorHandler) {
      return (G) super.setErrorHandler(errorHandler);
    }

    @Override
    public G setOnRequestListener(IMolRequest.OnRequestListener listener) {
      return (G) super.setOnRequestListener(listener);
    }

    /**
     * Throws IllegalArgumentException on the first missing field, checked in this order; cash card
     * channels may omit content, price and currency. A false from onCheck makes onBuild return
     * null instead of throwing.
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
     * Factory for subclasses that need their own request type; onBuild fills in the fields
     * afterwards.
     */
    protected WebViewPaymentRequest doBuild(Context context) {
      return new WebViewPaymentRequest(context);
    }

    @Override
    protected MolRequest onBuild(Context context) {
      if (!check()) {
        return null;
      }
      WebViewPaymentRequest request = doBuild(context);
      request.mServiceId = mServiceId;
      request.mSecretKey = mSecretKey;
      request.mContent = mContent;
      request.mPrice = mPrice;
      request.mUserId = mUserId;
      request.mOrderId = mOrderId;
      request.mCurrency = mCurrency;
      request.mChannel = mChannel;
      // The version is fixed here and goes into both the query and the signature.
      request.mVersion = "2";
      return request;
    }

    protected boolean onCheck() {
      return true;
    }

  }

  /**
   * As an inner class, each presenter belongs to one request and forwards commands to that
   * request's handlerCommand.
   */
  private class MyWebViewPresenter extends BaseMolWebViewPresenter {

    public MyWebViewPresenter(String url, IMolWebView webView) {
      super(url, webView);
    }

    @Override
    protected boolean onHandlerCommand(CommandHolder holder) {
      return WebViewPaymentRequest.this.handlerCommand(holder);
    }

  }
}
