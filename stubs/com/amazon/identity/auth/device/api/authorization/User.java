/*
 * Stand-in for Login with Amazon's User (a sign-in service, not rebuilt): the signed-in user's
 * profile, as the person gave it on the sign-in page.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {
    private final String userId;
    private final String userName;

    public User(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public static void fetch(Context context, Listener<User, AuthError> listener) {
        User user = AuthorizationManager.signedInUser(context);
        if (user == null) {
            listener.onError(new AuthError("no user is signed in"));
        } else {
            listener.onSuccess(user);
        }
    }
}
