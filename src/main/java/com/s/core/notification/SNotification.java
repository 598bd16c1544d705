/*
 * Pairs a posted key with its posted object for listeners.
 */
package com.s.core.notification;

public class SNotification {
    public String key;
    public Object userObject;

    public SNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
