/*
 * Stand-in for the TWM game cash SDK's bill of a payment (billing, not rebuilt). The stand-in
 * never pays, so it makes none.
 */
package com.twm.pt.gamecashflow.model;

public class BillItem {
    private Integer paidPrice;
    private Integer contentPrice;
    private String payType;

    public Integer getPaidPrice() {
        return paidPrice;
    }

    public Integer getContentPrice() {
        return contentPrice;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "BillItem{paidPrice=" + paidPrice + ", contentPrice=" + contentPrice + ", payType=" + payType + "}";
    }
}
