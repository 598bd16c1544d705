/*
 * Plain record of a user kept locally for quick login.
 */
package com.jalmezo.platform.model;

/**
 * 本地保存的快速登录用户
 */
public class DALDBUser {
	public String userId;
	public String account;
	public String ltoken;
	public String ltime;
}
