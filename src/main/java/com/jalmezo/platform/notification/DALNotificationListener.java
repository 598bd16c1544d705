/*
 * Receives each notification posted under a key it was registered for.
 */
package com.jalmezo.platform.notification;

public interface DALNotificationListener {
	void onHTNotificationReceived(DALNotification notification);
}
