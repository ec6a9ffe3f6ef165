/*
 * Replaces the native Login with Amazon callbacks of AmazonAuthActivity under Robolectric. Each
 * callback records its name, and for SetAuthToken and SetProfileData its arguments, in NativeCalls
 * instead of calling native code. The tests compare these exact strings, for example
 * SetProfileData(id, name) with a comma and a space between the two arguments.
 */
package com.dradavex.shadows;

import com.dradavex.amazonlogin.AmazonAuthActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native Login with Amazon callbacks. */
@Implements(AmazonAuthActivity.class)
public class ShadowAmazonAuthActivity {

    @Implementation
    protected static void OnSuccess() {
        NativeCalls.record("OnSuccess()");
    }

    @Implementation
    protected static void OnError() {
        NativeCalls.record("OnError()");
    }

    @Implementation
    protected static void OnCancel() {
        NativeCalls.record("OnCancel()");
    }

    @Implementation
    protected static void OnLogoutSuccess() {
        NativeCalls.record("OnLogoutSuccess()");
    }

    @Implementation
    protected static void OnLogoutError() {
        NativeCalls.record("OnLogoutError()");
    }

    @Implementation
    protected static void OnTokenAuthFailed() {
        NativeCalls.record("OnTokenAuthFailed()");
    }

    @Implementation
    protected static void SetAuthToken(String token) {
        // The token is recorded whole, so tests can check it by prefix or compare two sign-ins for
        // equality.
        NativeCalls.record("SetAuthToken(" + token + ")");
    }

    @Implementation
    protected static void SetProfileData(String userId, String userName) {
        NativeCalls.record("SetProfileData(" + userId + ", " + userName + ")");
    }
}
