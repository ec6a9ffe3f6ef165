/*
 * Bridges the Login with Amazon SDK to native code, reporting every outcome through static native
 * callbacks instead of return values. onCreate must run first, because it stores the activity and
 * builds the request context that the other calls use. getToken tries an existing session first.
 * When that session has no access token, getToken reports the failure and falls back to the
 * interactive authorize. A token found by getToken leads to a profile fetch before success is
 * reported, and both success paths set the profile and token before OnSuccess.
 */
package com.dradavex.amazonlogin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

/**
 * Wraps up all of our amazon sdk login calls and reports the results to native code.
 */
public class AmazonAuthActivity
{
    /**
     * Static state shared by every call; it stays null until onCreate runs, and onResume
     * dereferences requestContext directly.
     */
    private static Activity 	activity;
    private static RequestContext requestContext;


    static native public void OnSuccess();
    static native public void OnError();
    static native public void OnCancel();
    static native public void OnLogoutSuccess();
    static native public void OnLogoutError();

    static native public void OnTokenAuthFailed();

    static native public void SetAuthToken(String token);
    static native public void SetProfileData(String user_id, String user_name);

    static public void onCreate(Bundle savedInstanceState, Activity mainAct)
    {
        Log.d("AmazonAuthActivity", "onCreate");
        activity = mainAct;

        requestContext = RequestContext.create(mainAct);
        // The listener registered here receives the results of authorize(), so authorize can only
        // report back after onCreate has run.
        requestContext.registerListener(new AuthorizeListener() {

            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
            Log.d("AmazonAuthActivity", "authorize onSuccess");
            final User user = authorizeResult.getUser();
            // Profile data and token are pushed before OnSuccess so native code can read both when
            // the success callback arrives.
            SetProfileData(user.getUserId(), user.getUserName());
            SetAuthToken(authorizeResult.getAccessToken());
            OnSuccess();
            }

            @Override
            public void onError(AuthError authError) {
            Log.d("AmazonAuthActivity", "authorize onError");
            OnError();
            }

            @Override
            public void onCancel(AuthCancellation authCancellation) {
            Log.d("AmazonAuthActivity", "authorize onCancel");
            OnCancel();
            }
        });
    }

    static public void onResume()
    {
        Log.d("AmazonAuthActivity", "onResume");
        // Forwarding the resume lets the SDK hand a pending authorize result from its sign-in
        // screen to the listener registered in onCreate.
        requestContext.onResume();
    }

    static public void authorize()
    {
        Log.d("AmazonAuthActivity", "authorize");

        // Requests the profile and user id scopes with user data returned, the same scopes
        // getToken asks for, so onSuccess can read the user straight from the result.
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
            .addScopes(ProfileScope.profile(), ProfileScope.userId())
            .shouldReturnUserData(true)
            .forGrantType(AuthorizeRequest.GrantType.ACCESS_TOKEN)
            .build());
    }

    static public void getToken() {
        Log.d("AmazonAuthActivity", "getToken");

        Scope[] scopes = {
            ProfileScope.profile(),
            ProfileScope.userId()
        };

        AuthorizationManager.getToken(activity, scopes, new Listener<AuthorizeResult, AuthError>() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                // A success with a null token means no user is signed in. Native code first gets
                // OnTokenAuthFailed, then the interactive authorize, whose result arrives later
                // through the onCreate listener.
                if (result.getAccessToken() != null) {
                    Log.d("AmazonAuthActivity", "getToken- onSuccess");

                    fetchUserProfile(result.getAccessToken());
                } else {
                    /**
                     * The user is not signed in
                     */
                    Log.d("AmazonAuthActivity", "FAILED to get TOKEN");
                    OnTokenAuthFailed();
                    authorize();
                }
            }

            @Override
            public void onError(AuthError ae) {
              /**
               * The user is not signed in
               */
                Log.d("AmazonAuthActivity", "onError - getToken - no user logged in");
                OnError();
            }
        });
    }

    /**
     * The token is captured here because User.fetch returns only the profile. It is passed to
     * native code after the profile, and a fetch error sends OnError without setting any token.
     */
    private static void fetchUserProfile(final String token){
        Log.d("AmazonAuthActivity", "fetchUserProfile");
        User.fetch(activity, new Listener<User, AuthError>() {

            @Override
            public void onSuccess(User user) {
                Log.d("AmazonAuthActivity", "onSuccess - fetchUserProfile");

                SetProfileData(user.getUserId(), user.getUserName());
                SetAuthToken(token);
                OnSuccess();
            }

            @Override
            public void onError(AuthError ae) {
                Log.d("AmazonAuthActivity", "onError - fetchUserProfile");
                OnError();
            }
        });
    }

    static public void logout() {
        // Sign-out results use their own logout callbacks, so native code can tell them apart from
        // login errors.
        AuthorizationManager.signOut(activity, new Listener<Void, AuthError>() {

            @Override
            public void onSuccess(Void response) {
                Log.d("AmazonAuthActivity", "logout - onSuccess");
                OnLogoutSuccess();
            }

            @Override
            public void onError(AuthError authError) {
                Log.d("AmazonAuthActivity", "logout - onError");
                OnLogoutError();
            }
        });
    }
}
