package com.jalbenex.seaplus.base.sdk;

import org.json.JSONObject;

public interface IMolRequest {

    IMolRequest request();

    /**
     * The results every channel listener shares, besides its own success method.
     */
    interface BaseRequestListener {
        void onUserCancel();

        void onRequestEvent(int eventCode);

        void onRequestError(int errorCode, String error);
    }

    interface OnRequestListener extends BaseRequestListener {
        void onRequestSuccess(JSONObject result);
    }
}
