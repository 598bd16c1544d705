package com.s.core.certificate;

/** Gets the server's real-name status once it has accepted the name and ID. */
public interface SVerifyListener {
    void onSuccess(String realNameStatus);
}
