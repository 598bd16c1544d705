package com.jalmezo.platform.model;

/**
 * 账号状态; the ordinal is the status the server and the listener use
 * (0 normal, 1 in the destroy period, 2 destroyed).
 */
public enum DALAccountLockStatus {
	DAL_KOREA_ACCOUNT_LOCK_CANCEL,
	DAL_KOREA_ACCOUNT_LOCK,
	DAL_KOREA_ACCOUNT_LOCK_CONFIRM
}
