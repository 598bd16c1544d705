/*
 * Process-wide hub: register adds a listener to the list of a key, and post calls each listener of
 * that key, in registration order, with a new DALNotification. A post under a key with no
 * listeners does nothing, and a listener registered twice is called twice.
 */
package com.jalmezo.platform.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心: listeners registered by key get what is posted under it.
 */
public class DALNotificationCenter {
	private static DALNotificationCenter mInstance;
	private final Map<String, List<DALNotificationListener>> mListeners = new HashMap<String, List<DALNotificationListener>>();

	public static DALNotificationCenter getInstance() {
		if (mInstance == null) {
			mInstance = new DALNotificationCenter();
		}
		return mInstance;
	}

	public void register(String key, DALNotificationListener listener) {
		List<DALNotificationListener> list = mListeners.get(key);
		if (list == null) {
			list = new ArrayList<DALNotificationListener>();
			mListeners.put(key, list);
		}
		list.add(listener);
	}

	public void post(String key, Object userObject) {
		List<DALNotificationListener> list = mListeners.get(key);
		if (list != null) {
			// Iterates a copy, so a listener that registers another under the same key during the
			// post does not break the loop; the new one is called from the next post on.
			for (DALNotificationListener listener : new ArrayList<DALNotificationListener>(list)) {
				listener.onHTNotificationReceived(new DALNotification(key, userObject));
			}
		}
	}
}
