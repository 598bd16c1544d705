/*
 * Parses the response text in its constructor; text that is not JSON leaves success false and puts
 * the parser's message in message.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** The framework server's envelope {"errno":0,"errmsg":"...","data":{...}}; errno 0 is success. */
public class SHttpEntityBase {
    public boolean success;
    public String message;
    /**
     * Starts as an empty object and is replaced only when data is an object, so it is never null.
     */
    public JSONObject jsonData = new JSONObject();

    public SHttpEntityBase(String responseJson) {
        try {
            JSONObject json = new JSONObject(responseJson);
            // A missing errno defaults to -1, so only errno 0 sets success.
            success = json.optInt("errno", -1) == 0;
            message = json.optString("errmsg");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                jsonData = data;
            }
        } catch (JSONException e) {
            message = e.getMessage();
        }
    }
}
