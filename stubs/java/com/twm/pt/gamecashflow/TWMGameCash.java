/*
 * Stand-in for the TWM game cash SDK (billing, not rebuilt): nothing can be paid, so every pay
 * reports an error to its callback on the main thread.
 */
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

public class TWMGameCash {
    private static TWMGameCash mGameCash;

    public interface GameCashCallback {
        void onComplete(BillItem billItem, Result result);

        void onError(String code, String message);
    }

    public TWMGameCash(Activity activity) {
    }

    public static void setGameCash(TWMGameCash gameCash) {
        mGameCash = gameCash;
    }

    public static TWMGameCash getGameCash() {
        return mGameCash;
    }

    /** The stand-in has one environment only. */
    public void setStaging(boolean staging) {
    }

    public void pay(Activity activity, String itemKey, String receiptNo, final GameCashCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("-1", "not paid");
            }
        });
    }
}
