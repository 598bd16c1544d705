package com.jalbenex.seaplus;

/**
 * The currencies of the SDK's markets; the code is appended to the price sent to the server.
 */
public enum Currency {
    THB, MYR, IDR, VND, USD;

    public String getCurrency() {
        return name();
    }
}
