/*
 * Callback for a login: the logged-in DALUser on success, or a DALError on failure.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

public interface DALLoginListener {
	void onLoginFailed(DALError error);

	void onLoginCompleted(DALUser user);
}
