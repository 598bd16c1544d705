package com.jalbenex.seaplus.webview.sdk;

import android.text.TextUtils;

import com.jalbenex.seaplus.base.sdk.impl.Resources;
import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.connection.internet.InternetConnection;

/**
 * Gives the connection and timeout codes their messages in the current language; any other code
 * keeps the server's message.
 */
public class WebViewErrorHandler implements ErrorHandler {

  @Override
  public String handlerError(int code, String msg) {
    switch (code) {
      case InternetConnection.CONNECTION_ERROR:
        return Resources.getString(10);
      case InternetConnection.SSL_ERROR:
        return Resources.getString(11);
      case 2084:
        return Resources.getString(8);
      default:
        return TextUtils.isEmpty(msg) ? Resources.getString(12) : msg;
    }
  }
}
