/* Stand-in for the Google sign-in wrapper's listener (sign-in, not rebuilt). */
package com.s.google;

import com.s.core.entity.SError;

public interface HTGoogleLoginListener {
    void onHTGoogleLoginFailed(SError error);

    void onHTGoogleLoginCompleted(HTGoogleAccount googleAccount);
}
