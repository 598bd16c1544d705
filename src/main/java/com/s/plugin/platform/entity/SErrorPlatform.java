/*
 * Builds SError values through static factories, with a fixed or given message; the private
 * constructor makes every instance come from them.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;

/** The errors that the plug-in reports. */
public class SErrorPlatform extends SError {

    private SErrorPlatform(String message) {
        this.message = message;
    }

    public static SErrorPlatform getLoginFailure() {
        return new SErrorPlatform("login failed");
    }

    public static SErrorPlatform getLoginCancel() {
        return new SErrorPlatform("login cancelled");
    }

    public static SErrorPlatform getInitFailure(String message) {
        return new SErrorPlatform(message);
    }

    /**
     * The shown callers pass the server's message or the listener's error text here.
     */
    public static SErrorPlatform getPayError(String message) {
        return new SErrorPlatform(message);
    }
}
