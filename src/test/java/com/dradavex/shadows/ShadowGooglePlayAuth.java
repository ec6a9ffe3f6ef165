/*
 * Replaces GooglePlayAuth's native callbacks under Robolectric, so each one appends its name with
 * empty parentheses to NativeCalls. None of them takes arguments, so the recorded strings are
 * fixed and the tests compare them in order.
 */
package com.dradavex.shadows;

import com.dradavex.googleplay.GooglePlayAuth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native Google Play callbacks. */
@Implements(GooglePlayAuth.class)
public class ShadowGooglePlayAuth {

    @Implementation
    protected static void onConnected() {
        NativeCalls.record("onConnected()");
    }

    @Implementation
    protected static void onConnectionFailed() {
        NativeCalls.record("onConnectionFailed()");
    }

    @Implementation
    protected static void onGooglePlayDidLogin() {
        NativeCalls.record("onGooglePlayDidLogin()");
    }

    @Implementation
    protected static void onGooglePlayDidLogout() {
        NativeCalls.record("onGooglePlayDidLogout()");
    }

    @Implementation
    protected static void onGooglePlayDidFail() {
        NativeCalls.record("onGooglePlayDidFail()");
    }
}
