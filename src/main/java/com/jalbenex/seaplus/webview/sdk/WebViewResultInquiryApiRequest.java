/*
 * Asks the inquiry endpoint for the result of one order with a signed GET request and reads the
 * JSON reply. onInitialRequest builds the query and a JSONDataReader for it, while isSuccess,
 * getApiStatusCode and getApiDescription tell the MolApiRequest base how to judge that reply. The
 * Builder checks the three required fields and copies them into a new request; WebViewRequest's
 * waiting presenter builds one of these per polling interval.
 */
package com.jalbenex.seaplus.webview.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.seaplus.Log;
import com.jalbenex.seaplus.base.sdk.MD5Factory;
import com.jalbenex.seaplus.base.sdk.impl.MolApiRequest;
import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.internet.httpurlconnection.HttpURLGetConnection;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;
import com.jalbenex.seaplus.tool.utils.HttpUtils;

import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class WebViewResultInquiryApiRequest extends MolApiRequest {

  private static final String TAG = WebViewResultInquiryApiRequest.class.getName();

  private static final String SERVICE_ID = "sid";
  private static final String ORDER_ID = "orderid";
  private static final String SIGNATURE = "sig";

  private String mServiceId;
  private String mSecretKey;
  private String mOrderId;

  protected WebViewResultInquiryApiRequest(Context context) {
    super(context, TAG);
  }

  @Override
  protected IDataReader onInitialRequest(Context context) {
    // The signature joins order id, service id and secret key in that fixed order. For example,
    // order "o1" and service "s1" sign "o1s1" followed by the secret, and the secret itself is not
    // sent.
    String signature = MD5Factory.md5(mOrderId + mServiceId + mSecretKey);

    Hashtable<String, String> table = new Hashtable<>();
    table.put(ORDER_ID, mOrderId);
    table.put(SERVICE_ID, mServiceId);
    table.put(SIGNATURE, signature);

    StringBuilder apiBuilder = new StringBuilder();
    apiBuilder.append("https://inquiry.payment.example/inquiry");
    apiBuilder.append(HttpUtils.getParam(table, false, true));
    String api = apiBuilder.toString();
    Log.d("api = " + api);

    HttpURLGetConnection connection = new HttpURLGetConnection(getContext(), api);
    DataReaderOption option = new DataReaderOption(connection);

    // The reply is parsed as JSON so that the status and detail fields can be read by key below.
    return new JSONDataReader(option);
  }

  @Override
  protected boolean isSuccess(IDataReader dataReader) {
    int statusCode = getApiStatusCode(dataReader);
    // Statuses 200, 601 and 602 all count as a successful call; WebViewRequest then ends polling
    // only on 200.
    return statusCode == 200 || statusCode == 601 || statusCode == 602;
  }

  @Override
  protected int getApiStatusCode(IDataReader dataReader) {
    // A missing, empty or non-numeric status gives 0, which isSuccess treats as failure.
    String statusCode = dataReader.getTableData("status");
    if (!TextUtils.isEmpty(statusCode)) {
      try {
        return Integer.parseInt(statusCode);
      } catch (Exception e) {
        return 0;
      }
    }
    return 0;
  }

  @Override
  protected String getApiDescription(IDataReader dataReader) {
    return dataReader.getTableData("detail");
  }

  public static class Builder<T extends WebViewResultInquiryApiRequest, G extends Builder> extends MolApiRequest.Builder<G> {

    private String mServiceId;
    private String mSecretKey;
    private String mOrderId;

    public Builder(Context context) {
      super(context);
    }

    public G serviceId(String serviceId) {
      mServiceId = serviceId;
      return (G) this;
    }

    public G secretKey(String secretKey) {
      mSecretKey = secretKey;
      return (G) this;
    }

    public G orderId(String orderId) {
      mOrderId = orderId;
      return (G) this;
    }

    /**
     * Throws IllegalArgumentException on the first missing field; a false from onCheck makes
     * onBuild return null.
     */
    private boolean check() {
      if (TextUtils.isEmpty(mServiceId)) {
        throw new IllegalArgumentException(Resources.getString(78));
      }
      if (TextUtils.isEmpty(mSecretKey)) {
        throw new IllegalArgumentException(Resources.getString(79));
      }
      if (TextUtils.isEmpty(mOrderId)) {
        throw new IllegalArgumentException(Resources.getString(80));
      }
      return onCheck();
    }

    protected WebViewResultInquiryApiRequest doBuild(Context context) {
      return new WebViewResultInquiryApiRequest(context);
    }

    @Override
    protected T onBuild(Context context) {
      if (!check()) {
        return null;
      }
      // doBuild lets subclasses supply their own request type; the checked fields are copied in
      // afterwards.
      WebViewResultInquiryApiRequest request = doBuild(getContext());
      request.mServiceId = mServiceId;
      request.mSecretKey = mSecretKey;
      request.mOrderId = mOrderId;
      return (T) request;
    }

    protected boolean onCheck() {
      return true;
    }

  }
}
