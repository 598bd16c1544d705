/*
 * Sends form requests, each on a new background thread, and hands the answer back on the main
 * thread, where onParse fills the shared mHttpEntity and the listener gets it. A null answer means
 * the server could not be reached; the URL's base is then swapped for the next spare API or pay
 * URL kept in DALDataCenter and the request is repeated, until no spare is left and the listener
 * gets a network error. Subclasses override onParse to read more from the data.
 */
package com.jalmezo.platform.request;

import android.os.Handler;
import android.os.Looper;

import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.notification.DALNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求: the request runs in the background and its answer, the envelope
 * {"errno":0,"errmsg":"...","data":{...}}, is parsed and handed to the listener on the main
 * thread. When the API server cannot be reached, the request moves to the next spare API URL,
 * posts "spare_url_changed" with its index and is sent again there; a request to the pay server
 * moves the same way to the next spare pay URL, with no notification.
 */
public class DALHttpRequestParser {
	/**
	 * Each answer overwrites this one instance, so a parser serves one request at a time;
	 * DALStatistics makes a new parser per request.
	 */
	protected DALHttpEntity mHttpEntity = new DALHttpEntity();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(String url, Map<String, String> params, DALRequestListener listener) {
		request("POST", url, params, listener);
	}

	public void post(String url, Map<String, String> params, boolean flag, DALRequestListener listener) {
		request("POST", url, params, listener);
	}

	/**
	 * GET puts the encoded params in the query string instead of a body (see connect).
	 */
	public void get(String url, Map<String, String> params, boolean flag, DALRequestListener listener) {
		request("GET", url, params, listener);
	}

	/** Fills mHttpEntity from the answer. */
	protected void onParse(JSONObject json) {
		// A missing errno defaults to -1, so it counts as failure; a missing errmsg gives "" and a
		// missing data gives null.
		mHttpEntity.isCompleted = json.optInt("errno", -1) == 0;
		mHttpEntity.message = json.optString("errmsg");
		mHttpEntity.dataObject = json.optJSONObject("data");
	}

	/**
	 * Each call starts a fresh thread; no pool or queue limits how many run at once.
	 */
	private void request(final String method, final String url, final Map<String, String> params, final DALRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					// Only IOException is caught: the response then stays null, which onResponse
					// treats as an unreachable server and answers by trying a spare URL.
					text = connect(method, url, params);
				} catch (IOException e) {
					DALLog.e("request " + url + " failed, " + e);
				}
				final String response = text;
				// Back on the main thread, so onParse, the URL switching in DALDataCenter and the
				// listener all run there.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onResponse(method, url, params, response, listener);
					}
				});
			}
		}).start();
	}

	private void onResponse(String method, String url, Map<String, String> params, String response, DALRequestListener listener) {
		// Example: API URL "A/" with spares ["B/"] and url "A/user/login": the index goes from -1
		// to 0, "spare_url_changed" posts 0, and the request repeats at "B/user/login"; a second
		// failure finds no spare left and reports network_error.
		if (response == null) {
			DALDataCenter dataCenter = DALDataCenter.getInstance();
			String apiURL = dataCenter.getApiURL();
			String payURL = DALConsts.BASE_PAY_URL;
			// The prefix is tested against the current API URL before the move replaces it, so the
			// retried URL keeps its path after the new base.
			if (apiURL != null && url.startsWith(apiURL) && dataCenter.moveToNextSpareApiURL()) {
				DALNotificationCenter.getInstance().post("spare_url_changed", dataCenter.getSpareApiURLIndex());
				request(method, dataCenter.getApiURL() + url.substring(apiURL.length()), params, listener);
			} else if (payURL != null && !payURL.isEmpty() && url.startsWith(payURL) && dataCenter.moveToNextSparePayURL()) {
				request(method, DALConsts.BASE_PAY_URL + url.substring(payURL.length()), params, listener);
			} else {
				// Reached when the URL starts with neither base or no spare is left; the spare
				// indexes are not reset here, so later requests stay on the last URL used.
				listener.onFailed(DALError.getCustomError(DALUtils.getStringByR("network_error")));
			}
			return;
		}
		try {
			// A body that is not JSON, such as an HTML error page or an empty body, ends here as a
			// failure carrying the parser's message.
			onParse(new JSONObject(response));
		} catch (JSONException e) {
			listener.onFailed(DALError.getCustomError(e.getMessage()));
			return;
		}
		// Called even when errno is not 0; the listener checks isCompleted.
		listener.onCompleted(mHttpEntity);
	}

	private static String connect(String method, String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		// Joins key=value pairs with &, both sides URL-encoded as UTF-8; a null value is sent
		// empty, e.g. {a=1, b=null} gives a=1&b= in the map's iteration order. params must not be
		// null.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		boolean isPost = "POST".equals(method);
		// GET appends the query only when there is one, so no bare "?" is added.
		HttpURLConnection connection = (HttpURLConnection) new URL(isPost || query.length() == 0 ? url : url + "?" + query).openConnection();
		try {
			// 15 s to connect and 15 s between reads; a timeout throws SocketTimeoutException, an
			// IOException, so it also leads to the spare URL switch.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method);
			if (isPost) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// try-with-resources closes the body stream before the status is read.
				try (OutputStream out = connection.getOutputStream()) {
					out.write(query.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// A server that answers with an error status was reached: its body is parsed, not retried.
			int status = connection.getResponseCode();
			// getErrorStream may return null, hence the check below; the body is then empty, and
			// parsing it fails in onResponse.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			// Decoded as UTF-8 whatever charset the server declares.
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Runs after the return value is built, closing the connection on success and on any
			// exception.
			connection.disconnect();
		}
	}
}
