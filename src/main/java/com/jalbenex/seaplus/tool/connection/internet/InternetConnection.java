package com.jalbenex.seaplus.tool.connection.internet;

/**
 * One request to a server. connect() runs it (off the UI thread) and leaves its result here: the
 * read code (the HTTP status, 0 when nothing was read), the response body, or an error.
 */
public abstract class InternetConnection {

    public static final int CONNECTION_ERROR = 16776960;
    public static final int SSL_ERROR = 16776963;

    protected int mTimeout = 30000;
    protected int mReadCode;
    protected String mResponse;
    protected int mErrorCode;
    protected String mError;

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public abstract void connect();

    public int getReadCode() {
        return mReadCode;
    }

    public String getResponse() {
        return mResponse;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getError() {
        return mError;
    }
}
