package com.jalmezo.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备信息
 */
public class DALDevice {
	private static final String PREFS_NAME = "dal_device";
	private static final String GUID_KEY = "guid";

	/** 初始化设备信息: makes the device id on the first start. */
	public static void taskInit() {
		getGuid();
	}

	/** The device id, made once and kept in the preferences. */
	public static String getGuid() {
		SharedPreferences sp = DALDataCenter.getInstance().mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String guid = sp.getString(GUID_KEY, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			sp.edit().putString(GUID_KEY, guid).apply();
		}
		return guid;
	}
}
