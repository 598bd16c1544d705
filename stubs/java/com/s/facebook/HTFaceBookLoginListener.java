/* Stand-in for the Facebook login wrapper's listener (sign-in, not rebuilt). */
package com.s.facebook;

import org.json.JSONObject;

public interface HTFaceBookLoginListener {
    void onHTFaceBookLoginFailed(String error);

    /** account: "id", "name", "email". */
    void onHTFaceBookLoginCompleted(JSONObject account, String token);

    void onHTFaceBookLoginCancel(String error);
}
