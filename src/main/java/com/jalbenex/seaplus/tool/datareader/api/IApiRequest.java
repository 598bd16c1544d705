/*
 * Starts a request; ApiRequest runs it and answers on the main thread.
 */
package com.jalbenex.seaplus.tool.datareader.api;

public interface IApiRequest {

    void request();
}
