package com.jalmezo.platform.common;

/**
 * 常量
 */
public class DALConsts {
	/** Base URL of the pay server; DALDataCenter.setPayURL sets it. */
	public static String BASE_PAY_URL = "";
	public static boolean HTPlatformSDK_DEBUG = false;
}
