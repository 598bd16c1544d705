/*
 * Told which third-party login button, Google or FackBook, the user pressed.
 */
package com.jalmezo.platform.listener;

public interface DALThirdPartyLoginListener {
	enum DALLoginFrom {
		Google,
		FackBook
	}

	void onLoginButtonClicked(DALLoginFrom from);
}
