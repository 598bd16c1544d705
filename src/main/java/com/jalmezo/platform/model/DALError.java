/*
 * Wraps an error message for listeners; the factory methods either read a named string resource
 * through DALUtils, which needs DALDataCenter's context set, or take the text as given.
 */
package com.jalmezo.platform.model;

import com.jalmezo.platform.common.DALUtils;

/**
 * 错误
 */
public class DALError {
	public String message;

	public DALError(String message) {
		this.message = message;
	}

	public static DALError getNotLoginError() {
		return new DALError(DALUtils.getStringByR("please_login"));
	}

	public static DALError getPayCancelError() {
		return new DALError(DALUtils.getStringByR("pay_cancel"));
	}

	public static DALError getPayInfoError() {
		return new DALError(DALUtils.getStringByR("pay_info_null"));
	}

	public static DALError getCustomError(String message) {
		return new DALError(message);
	}

	@Override
	public String toString() {
		return "DALError: " + message;
	}
}
