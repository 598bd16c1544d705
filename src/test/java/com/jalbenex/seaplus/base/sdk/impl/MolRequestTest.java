/*
 * Checks how MolRequest passes updates to its listener within one request() call and which
 * language it uses. Request overrides onRequest to log Resources entry 1 at the moment request()
 * runs, which shows the active language. After a success or an error, a later success or error in
 * the same request is dropped, while events and user cancel are still passed on. The error handler
 * appends "!" to each error message, so its effect shows in every error line.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.IMolRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MolRequestTest {

    /**
     * Logs onRequest calls and listener callbacks in order, for the single list assert at the end.
     */
    private final List<String> mCalls = new ArrayList<>();

    private class Request extends MolRequest {

        Request() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected IMolRequest onRequest(Context context) {
            mCalls.add("request " + Resources.getString(1));
            return this;
        }
    }

    @Test
    public void passesOneResultPerRequestInItsLanguage() {
        Request request = new Request();
        request.setErrorHandler((code, msg) -> msg + "!");
        request.setOnRequestListener(new IMolRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject result) {
                mCalls.add("success");
            }

            @Override
            public void onUserCancel() {
                mCalls.add("cancel");
            }

            @Override
            public void onRequestEvent(int eventCode) {
                mCalls.add("event " + eventCode);
            }

            @Override
            public void onRequestError(int errorCode, String error) {
                mCalls.add("error " + errorCode + " " + error);
            }
        });

        // No language: English, whatever was set before
        Resources.setLanguage(Language.TH);
        request.request();
        request.updateSuccess(new JSONObject());
        // Dropped: it comes after the success in the same request. The event and the cancel that
        // follow still reach the listener.
        request.updateError(1, "late");
        request.updateEvent(203);
        request.updateUserCancel();

        // From here on, both the onRequest log and the timeout message are in Vietnamese.
        request.setLanguage(Language.VI);
        request.request();
        request.updateError(5, "bad");
        // Dropped, because the error already ended this request's result.
        request.updateSuccess(new JSONObject());

        request.request();
        // A timeout becomes error 2084 with its localized text. That text passes through the error
        // handler, hence the trailing "!".
        request.updateTimeout();

        assertEquals(Arrays.asList("request Yes", "success", "event 203", "cancel",
                "request Có", "error 5 bad!",
                "request Có", "error 2084 Đã hết thời gian chờ kết quả thanh toán.!"), mCalls);
    }
}
