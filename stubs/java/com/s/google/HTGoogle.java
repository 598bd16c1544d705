/*
 * Stand-in for the Google sign-in wrapper (sign-in, not rebuilt): a login completes with the
 * device's first Google account (AccountManager, type com.google), its id and tokens made from
 * the account and the server client id; with no such account it fails.
 */
package com.s.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.s.core.entity.SError;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HTGoogle {
    private static HTGoogle sInstance;
    private Context mContext;
    private String mServerClientId;

    public static synchronized HTGoogle getInstance() {
        if (sInstance == null) {
            sInstance = new HTGoogle();
        }
        return sInstance;
    }

    public void init(Context context, String serverClientId) {
        mContext = context;
        mServerClientId = serverClientId;
    }

    public void login(HTGoogleLoginListener listener) {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
        if (accounts.length == 0) {
            SError error = new SError();
            error.message = "no Google account on this device";
            listener.onHTGoogleLoginFailed(error);
            return;
        }
        HTGoogleAccount account = new HTGoogleAccount();
        account.accountName = accounts[0].name;
        account.id = uuid(accounts[0].name);
        account.accessToken = uuid("access " + accounts[0].name);
        account.idToken = uuid(mServerClientId + " " + accounts[0].name);
        listener.onHTGoogleLoginCompleted(account);
    }

    /** The stand-in's login opens no screen, so no result comes back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String uuid(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
