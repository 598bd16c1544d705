package com.jalmezo.platform.model;

import org.json.JSONObject;

/**
 * 服务器的应答: {"errno":0,"errmsg":"...","data":{...}}
 */
public class DALHttpEntity {
	/** errno is 0. */
	public boolean isCompleted = false;
	public String message;
	public JSONObject dataObject;
	/** What a parser made of the data, e.g. the DALUser of a login. */
	public Object object;
}
