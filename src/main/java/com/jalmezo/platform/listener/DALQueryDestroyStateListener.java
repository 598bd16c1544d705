package com.jalmezo.platform.listener;

public interface DALQueryDestroyStateListener {
	/** @param status the DALAccountLockStatus ordinal; time the remaining lock time */
	void onQueryCompleted(int status, Long time);
}
