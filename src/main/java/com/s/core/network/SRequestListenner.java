package com.s.core.network;

/** A request's answer, on the main thread: the body of a 200 answer, or the status (-1 when no connection was made) and a message. */
public interface SRequestListenner {
    void onSuccess(String response);

    void onFailure(int statusCode, String error);
}
