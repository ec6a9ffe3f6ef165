/*
 * Stand-in for Login with Amazon's RequestContext (a sign-in service, not rebuilt): keeps the
 * activity and its AuthorizeListener, and on onResume() hands a finished authorization to that
 * listener once.
 */
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;
import android.content.SharedPreferences;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

public final class RequestContext {
    private final Activity activity;
    private AuthorizeListener listener;

    private RequestContext(Activity activity) {
        this.activity = activity;
    }

    public static RequestContext create(Activity activity) {
        return new RequestContext(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        SharedPreferences store = AuthorizationManager.store(activity);
        String outcome = store.getString("outcome", null);
        if (outcome == null || listener == null) {
            return;
        }
        store.edit().remove("outcome").commit();
        if (outcome.equals("success")) {
            listener.onSuccess(new AuthorizeResult(store.getString("token", null), AuthorizationManager.signedInUser(activity)));
        } else if (outcome.equals("cancel")) {
            listener.onCancel(new AuthCancellation());
        } else {
            listener.onError(new AuthError(outcome));
        }
    }
}
