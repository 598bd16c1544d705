/*
 * Stand-in for OneStore's purchase data (billing, not rebuilt): the details of a purchase. The
 * stand-in billing (com.s.onestore) never completes one.
 */
package com.onestore.iap.api;

public class PurchaseData {
    private String purchaseId;
    private String developerPayload;
    private String productId;
    private String packageName;
    private long purchaseTime;
    private String orderId;
    private int purchaseState;
    private int recurringState;

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getRecurringState() {
        return recurringState;
    }
}
