/*
 * A view the SDK can point at a page by URL.
 */
package com.jalbenex.seaplus.base.sdk;

public interface IMolWebView {

    void loadUrl(String url);
}
