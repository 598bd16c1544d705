/*
 * Reports an event by posting its params plus the event code to the API URL's stat/event path
 * through a new DALNullResponeParser; the outcome is only logged and nothing is returned to the
 * caller.
 */
package com.jalmezo.platform.statistics;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计: sends an event with its params to the API server.
 */
public class DALStatistics {

	public static void statistics(final String code, Map<String, String> params) {
		// A copy, so the caller's map is left unchanged and null params are allowed.
		Map<String, String> map = new HashMap<String, String>();
		if (params != null) {
			map.putAll(params);
		}
		// Put after the caller's params, so a "code" entry among them is replaced by the event
		// code.
		map.put("code", code);
		new DALNullResponeParser().post(DALDataCenter.getInstance().getApiURL() + "stat/event", map, new DALRequestListener() {
			@Override
			public void onFailed(DALError error) {
				DALLog.e("statistics " + code + " failed, " + error);
			}

			@Override
			public void onCompleted(DALHttpEntity entity) {
				DALLog.d("statistics " + code + ", " + entity.message);
			}
		});
	}
}
