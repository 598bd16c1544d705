/*
 * Callback with no arguments, called once a logout has finished.
 */
package com.jalmezo.platform.listener;

public interface DALLogoutListener {
	void onLogoutCompleted();
}
