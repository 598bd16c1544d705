/*
 * Carries one posted notification: the key it was posted under and its payload.
 */
package com.jalmezo.platform.notification;

public class DALNotification {
	public String key;
	public Object userObject;

	public DALNotification(String key, Object userObject) {
		this.key = key;
		this.userObject = userObject;
	}
}
