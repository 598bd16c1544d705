/*
 * Callback of a DALHttpRequestParser request, called on the main thread; onCompleted also runs
 * when errno is not 0, so check isCompleted.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

public interface DALRequestListener {
	void onFailed(DALError error);

	void onCompleted(DALHttpEntity entity);
}
