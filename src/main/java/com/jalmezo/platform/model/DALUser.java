/*
 * Serializable record of the logged-in user: ids, name, account, login time and token, quick-login
 * time and token, contact details and whether the account is third-party. The fields are public
 * and each setter only assigns, so setting a field directly or by its setter gives the same
 * result; isThird starts as "0" while every other field starts null.
 */
package com.jalmezo.platform.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class DALUser implements Serializable {
	/**
	 * A fixed version id keeps saved instances readable while the fields stay compatible; change
	 * it only when they do not.
	 */
	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String account;
	public String time;
	public String token;
	/** Time and token of quick login ("ltime", "qltoken"). */
	public String ltime;
	public String ltoken;
	public String mobile;
	public String countryCode;
	public String email;
	/** "1" for a Google or Facebook account. */
	public String isThird = "0";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setLtime(String ltime) {
		this.ltime = ltime;
	}

	public void setLtoken(String ltoken) {
		this.ltoken = ltoken;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsThird(String isThird) {
		this.isThird = isThird;
	}
}
