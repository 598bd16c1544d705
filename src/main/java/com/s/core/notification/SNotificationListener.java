/*
 * Callback that SNotificationCenter invokes with each notification posted for its key.
 */
package com.s.core.notification;

public interface SNotificationListener {
    void onNotificationReceived(SNotification notification);
}
