/*
 * Stand-in for the OneStore billing wrapper (billing, not rebuilt): nothing can be bought here,
 * so every pay fails with an SError, and there is no purchase to query, verify or consume.
 */
package com.s.onestore;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.PurchaseData;
import com.s.core.entity.SError;

public class DALOnestorePayment {
    public static final int PURCHASE_REQUEST_CODE = 1001;
    private static DALOnestorePayment sInstance;

    /** True while a pay runs. */
    public boolean isPaying = false;
    private DALOnestorePayListener mListener;

    public static synchronized DALOnestorePayment getInstance() {
        if (sInstance == null) {
            sInstance = new DALOnestorePayment();
        }
        return sInstance;
    }

    /** The stand-in needs neither the activity nor the app's licence key. */
    public void init(Activity activity, String payKey) {
    }

    public void setOnestorePayListener(DALOnestorePayListener listener) {
        mListener = listener;
    }

    public void pay(String productId, String productName, String productType, String orderId) {
        isPaying = true;
        SError error = new SError();
        error.message = "OneStore billing is not available: " + productName + " was not paid.";
        mListener.onOnestorePayFailed(error);
    }

    public void queryPurchase() {
    }

    public void purchase() {
    }

    public void verifyPurchaseAndConsume(PurchaseData purchaseData) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
