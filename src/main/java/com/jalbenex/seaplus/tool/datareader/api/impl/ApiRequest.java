/*
 * Base of the server API requests. request() starts a background thread named by the tag. That
 * thread gets the reader from onInitialRequest, calls its blocking read, then posts onApiResponse
 * with that reader to the main looper. Subclasses also define isSuccess, getApiStatusCode and
 * getApiDescription over the reader. The error handler, which Builder.build sets, shapes the
 * messages that getError returns.
 */
package com.jalbenex.seaplus.tool.datareader.api.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbenex.seaplus.tool.connection.handler.ErrorHandler;
import com.jalbenex.seaplus.tool.datareader.api.IApiRequest;
import com.jalbenex.seaplus.tool.datareader.data.IDataReader;

/**
 * A request to a server API. request() builds the reader and reads on a background thread, then
 * hands the reader to onApiResponse on the main thread.
 */
public abstract class ApiRequest implements IApiRequest {

    private Context mContext;
    private String mRequestTag;
    private ErrorHandler mErrorHandler;

    /**
     * @param requestTag names the request's background thread
     */
    public ApiRequest(Context context, String requestTag) {
        mContext = context;
        mRequestTag = requestTag;
    }

    @Override
    public void request() {
        // Created on the calling thread but bound to the main looper, so onApiResponse runs on the
        // main thread whichever thread called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each request() call builds a new reader and thread, so calling it twice sends
                // the request twice.
                final IDataReader dataReader = onInitialRequest(mContext);
                dataReader.read();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onApiResponse(dataReader);
                    }
                });
            }
        }, mRequestTag).start();
    }

    protected Context getContext() {
        return mContext;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        mErrorHandler = errorHandler;
    }

    protected String getError(int code, String msg) {
        ErrorHandler errorHandler;
        // With no handler set, the message comes back unchanged.
        if ((errorHandler = mErrorHandler) != null) {
            msg = errorHandler.handlerError(code, msg);
        }
        return msg;
    }

    /**
     * Builds the reader of this request; runs on the background thread.
     */
    protected abstract IDataReader onInitialRequest(Context context);

    protected abstract void onApiResponse(IDataReader dataReader);

    protected abstract boolean isSuccess(IDataReader dataReader);

    protected abstract int getApiStatusCode(IDataReader dataReader);

    protected abstract String getApiDescription(IDataReader dataReader);

    public abstract static class Builder {

        private Context mContext;
        private ErrorHandler mErrorHandler;

        public Builder(Context context) {
            mContext = context;
        }

        protected Context getContext() {
            return mContext;
        }

        public Builder setErrorHandler(ErrorHandler errorHandler) {
            mErrorHandler = errorHandler;
            return this;
        }

        public IApiRequest build() {
            // onBuild must return an ApiRequest, because the handler is set through this cast; a
            // null handler leaves messages unchanged.
            IApiRequest request = onBuild();
            ((ApiRequest) request).setErrorHandler(mErrorHandler);
            return request;
        }

        protected abstract IApiRequest onBuild();
    }
}
