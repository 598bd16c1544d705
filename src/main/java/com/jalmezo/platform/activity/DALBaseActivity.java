/*
 * Base activity that, on Android P (API 28) and later, lets content draw under the status bar and
 * into the display cutout on the short edges; it also offers a static helper that switches the
 * locale.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * activity的基类，解决异形屏带来的问题
 *
 */
public class DALBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			setFullScreenByAndroidP();
		}
	}
	
	/**
	 * 设置为全屏样式
	 */
	public void setFullScreenByAndroidP() {
		// 延伸显示区域到cutout区域
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		// 设置页面全屏显示
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	}

	/**
	 * Changes the process default locale, then pushes a configuration carrying that locale into
	 * the given context's resources, reusing their current display metrics.
	 */
	public static void setLocale(Locale locale, Context context) {
		Locale.setDefault(locale); // 设置默认语言环境
		Configuration config = new Configuration();
		config.setLocale(locale); // 设置新的语言环境
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

}
