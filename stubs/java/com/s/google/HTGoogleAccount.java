/* Stand-in for the Google sign-in wrapper's account (sign-in, not rebuilt). */
package com.s.google;

public class HTGoogleAccount {
    public String id;
    public String accountName;
    public String accessToken;
    public String idToken;

    @Override
    public String toString() {
        return "HTGoogleAccount{id=" + id + ", accountName=" + accountName + "}";
    }
}
