package com.jalmezo.platform.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 文件
 */
public class DALFileReader {

	/** Opens the asset of that name; null when the app has none. */
	public static InputStream openFile(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}
}
