/*
 * Stand-in for the Facebook login controller (sign-in, not rebuilt): a login completes with the
 * device's first Facebook account (AccountManager, type com.facebook.auth.login), its id and
 * token made from the account; with no such account it is cancelled.
 */
package com.s.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HTFacebookLoginController {
    private static HTFacebookLoginController sInstance;

    public static synchronized HTFacebookLoginController getInstance() {
        if (sInstance == null) {
            sInstance = new HTFacebookLoginController();
        }
        return sInstance;
    }

    public void login(Activity activity) {
        HTFaceBookLoginListener listener = HTFaceBook.getInstance().mLoginListener;
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.facebook.auth.login");
        if (accounts.length == 0) {
            listener.onHTFaceBookLoginCancel("no Facebook account on this device");
            return;
        }
        String name = accounts[0].name;
        JSONObject account = new JSONObject();
        try {
            account.put("id", uuid(name));
            account.put("name", name);
            account.put("email", name.contains("@") ? name : "");
        } catch (JSONException e) {
            listener.onHTFaceBookLoginFailed(e.toString());
            return;
        }
        listener.onHTFaceBookLoginCompleted(account, uuid("token " + name));
    }

    /** The login's callback manager: this controller. */
    public HTFacebookLoginController getCallbackManager() {
        return this;
    }

    /** The stand-in's login opens no screen, so no result comes back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String uuid(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
