/*
 * Callback for the activation request: the parsed answer on success, or a DALError on failure.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

public interface DALActiveListener {
	void onActiveCompleted(DALHttpEntity data);

	void onActiveFailed(DALError error);
}
