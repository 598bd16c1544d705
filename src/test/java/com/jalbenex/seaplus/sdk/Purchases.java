package com.jalbenex.seaplus.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenex.seaplus.base.sdk.impl.MolWebView;
import com.jalbenex.seaplus.sdk.prepaidcard.OnPrepaidCardValidateListener;
import com.jalbenex.seaplus.sdk.prepaidcard.PrepaidCardApiResponse;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Helpers of the purchase tests: a listener that records, the shown views, the page, a paid answer. */
final class Purchases {

    /** Records what a purchase reports, one line a call. */
    static class Recorder implements MOLSEAPlusListener, OnPrepaidCardValidateListener {

        final List<String> mCalls = new ArrayList<>();

        @Override
        public void onRequestSuccess(MOLSEAPlus.PaymentChannel channel, ResultHolder result) {
            mCalls.add("success " + channel + " " + result.getTransactionId() + " " + result.getPartnerTransactionId()
                    + " " + result.getUserId() + " " + result.getPriceId());
        }

        @Override
        public void onUserCancel() {
            mCalls.add("cancel");
        }

        @Override
        public void onRequestEvent(int eventAction) {
            mCalls.add("event " + eventAction);
        }

        @Override
        public void onRequestError(int errorCode, String errorMessage) {
            mCalls.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void onPrepaidCardApiSuccess(PrepaidCardApiResponse response) {
            mCalls.add("checked " + response.getOrderId() + " " + response.getRefId());
        }

        @Override
        public void onPrepaidCardApiError(int errorCode, String error) {
            onRequestError(errorCode, error);
        }
    }

    private Purchases() {
    }

    /** The views of the given type in the latest dialog, in layout order. */
    static <V extends View> List<V> find(Class<V> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown payment page. */
    static MolWebView page() {
        return find(MolWebView.class).get(0);
    }

    /** The shown page closes with the given event, as its script does. */
    static void close(String returnEvent) {
        ((MolWebView.JavascriptCommand) shadowOf(page()).getJavascriptInterface(MolWebView.JAVASCRIPT_INTERFACE))
                .onCommand("{\"command\":\"close\",\"returnEvent\":\"" + returnEvent + "\",\"txId\":\"T1\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result inquiry answers paid, as a test alone may. */
    static void answerPaid() {
        StandInServer.handle("inquiry.payment.example", "/inquiry", exchange -> StandInServer.json(exchange,
                "{\"status\":\"200\",\"txid\":\"TX9\",\"orderid\":\"" + StandInServer.params(exchange).get("orderid") + "\"}"));
    }
}
