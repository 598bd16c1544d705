/* Stand-in for the Facebook wrapper (sign-in, not rebuilt): keeps the login listener that HTFacebookLoginController reports to. */
package com.s.facebook;

public class HTFaceBook {
    private static HTFaceBook sInstance;
    HTFaceBookLoginListener mLoginListener;

    public static synchronized HTFaceBook getInstance() {
        if (sInstance == null) {
            sInstance = new HTFaceBook();
        }
        return sInstance;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        mLoginListener = listener;
    }
}
