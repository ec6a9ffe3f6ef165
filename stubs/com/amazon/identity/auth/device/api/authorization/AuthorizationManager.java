/*
 * Stand-in for Login with Amazon's AuthorizationManager (a sign-in service, not rebuilt; not
 * served here). The device's signed-in user, its access token and the outcome of the last
 * sign-in page are kept in the app's preferences (store()); WorkflowActivity writes them when the
 * page redirects back, and RequestContext.onResume() hands the outcome on.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {
    private static final String SIGN_IN_PAGE = "https://www.amazon.com/ap/oa";

    private AuthorizationManager() {
    }

    public static SharedPreferences store(Context context) {
        return context.getSharedPreferences("login_with_amazon", Context.MODE_PRIVATE);
    }

    /** Null while nobody is signed in. */
    public static User signedInUser(Context context) {
        SharedPreferences store = store(context);
        String userId = store.getString("user_id", null);
        return userId == null ? null : new User(userId, store.getString("user_name", null));
    }

    /** Opens the sign-in page, which redirects to amzn://<package> with the person's answer. */
    public static void authorize(AuthorizeRequest request) {
        Activity activity = request.requestContext.getActivity();
        StringBuilder scopes = new StringBuilder();
        for (Scope scope : request.scopes) {
            scopes.append(scopes.length() == 0 ? "" : " ").append(scope.getName());
        }
        Uri page = Uri.parse(SIGN_IN_PAGE).buildUpon()
                .appendQueryParameter("scope", scopes.toString())
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", "amzn://" + activity.getPackageName())
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }

    /** The token is null when nobody is signed in. */
    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(new AuthorizeResult(store(context).getString("token", null), null));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        store(context).edit().remove("user_id").remove("user_name").remove("token").commit();
        listener.onSuccess(null);
    }
}
