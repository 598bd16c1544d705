/*
 * Stand-in for the TWM game cash SDK's result of a payment (billing, not rebuilt).
 */
package com.twm.pt.gamecashflow.model;

public enum Result {
    PAY_SUCCESS,
    CANCEL,
    NOTIFY_TRANS_NO,
    UNKNOWN,
    LOGOUT_SUCCESS
}
