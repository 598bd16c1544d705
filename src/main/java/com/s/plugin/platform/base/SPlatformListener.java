package com.s.plugin.platform.base;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SUser;

/** What a platform plug-in tells the game's host, which hands it in to SBasePlatform.doInitSDK. */
public interface SPlatformListener {
    void onInitSuccess();

    void onInitFailure(SError error);

    /** The user that the framework server verified. */
    void onLoginSuccess(SUser user);

    void onLoginFailure(SError error);

    /** The user logged out for an account switch; the game logs in again with doLogin. */
    void onLogout();

    void onPaySuccess();

    void onPayFailure(SError error);

    /** The platform asks the game to quit (e.g. its settings are wrong). */
    void onPlatformExit();

    /** The game's own exit may go ahead (after doExit). */
    void onGameExit();

    void onAntiAddictionQuerySuccess(int status);
}
