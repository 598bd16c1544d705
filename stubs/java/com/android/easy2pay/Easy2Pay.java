/*
 * Stand-in for the Easy2Pay SMS billing SDK (com.android.easy2pay, not served by Maven Central),
 * with only the members the project calls. It is billing, so it never charges: a purchase waits
 * the given seconds for a confirmation that never comes, counting only while the host activity is
 * resumed, then ends unpaid with a non-200 result in the chosen language.
 */
package com.android.easy2pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Easy2Pay {

    public enum Language {
        EN("The payment was not confirmed."),
        TH("ไม่ได้รับการยืนยันการชำระเงิน"),
        MS("Pembayaran tidak disahkan."),
        ID("Pembayaran tidak dikonfirmasi."),
        VI("Thanh toán chưa được xác nhận.");

        private final String mNotPaid;

        Language(String notPaid) {
            mNotPaid = notPaid;
        }
    }

    /** The result code of a purchase that was not paid. */
    private static final int NOT_PAID = 402;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mWaitMillis;
    private final Language mLanguage;
    private Easy2PayListener mListener;
    private Runnable mWaiting;

    public Easy2Pay(Context context, String partnerId, String secretKey, int waitSeconds, boolean fullScreen,
                    String mcc, String mnc, Language language) {
        mWaitMillis = waitSeconds * 1000L;
        mLanguage = language;
    }

    public void setEasy2PayListener(Easy2PayListener listener) {
        mListener = listener;
    }

    public void purchase(final String pTxId, final String userId, final String priceId) {
        mWaiting = new Runnable() {
            @Override
            public void run() {
                mWaiting = null;
                mListener.onPurchaseResult(pTxId, userId, priceId, null, NOT_PAID, mLanguage.mNotPaid);
            }
        };
        mHandler.postDelayed(mWaiting, mWaitMillis);
    }

    /** Starts the wait of the running purchase again. */
    public void onActivityResume() {
        if (mWaiting != null) {
            mHandler.removeCallbacks(mWaiting);
            mHandler.postDelayed(mWaiting, mWaitMillis);
        }
    }

    /** Holds the wait of the running purchase. */
    public void onActivityPause() {
        if (mWaiting != null) {
            mHandler.removeCallbacks(mWaiting);
        }
    }
}
