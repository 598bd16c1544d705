/*
 * Adapts a typed channel listener T to IMolRequest.OnRequestListener. A success result goes to the
 * subclass's onWrapResult for conversion, while events, cancellation and errors go straight to T.
 * A null listener turns every callback into a no-op.
 */
package com.jalbenex.seaplus.sdk;

import com.jalbenex.seaplus.base.sdk.IMolRequest;

import org.json.JSONObject;

/**
 * Wrapper class for all IMolRequest callbacks
 */
abstract class OnRequestWrapper<T extends IMolRequest.BaseRequestListener>
        implements IMolRequest.OnRequestListener {

    /**
     * May be null; every callback checks it before use.
     */
    private T mOnRequestListener;

    /**
     * Constructor with a custom Callback T
     */
    public OnRequestWrapper(T listener) {
        this.mOnRequestListener = listener;
    }

    @Override
    public void onRequestSuccess(JSONObject result) {
        if (mOnRequestListener != null) {
            onWrapResult(mOnRequestListener, result);
        }
    }

    @Override
    public void onRequestEvent(int event) {
        if (mOnRequestListener != null) {
            mOnRequestListener.onRequestEvent(event);
        }
    }

    @Override
    public void onUserCancel() {
        if (mOnRequestListener != null) {
            mOnRequestListener.onUserCancel();
        }
    }

    @Override
    public void onRequestError(int code, String errorDesc) {
        if (mOnRequestListener != null) {
            mOnRequestListener.onRequestError(code, errorDesc);
        }
    }

    /**
     * Called only with a non-null listener. Subclasses convert result into their response holder
     * and call the listener's typed success method.
     */
    protected abstract void onWrapResult(T cb, JSONObject result);
}
