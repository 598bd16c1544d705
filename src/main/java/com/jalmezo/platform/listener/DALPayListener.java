package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;

public interface DALPayListener {
	void onPayFailed(DALError error);

	/** @param flag the channel that paid: "103" MyCard, "104" TWM */
	void onPayCompleted(String flag);
}
