package com.jalbenex.seaplus.tool.connection.handler;

/**
 * Turns a request's error code and message into the message its listener gets.
 */
public interface ErrorHandler {

    String handlerError(int code, String msg);
}
