/*
 * Stand-in for Login with Amazon's workflow activity (a sign-in service, not rebuilt), declared in
 * the manifest for the sign-in page's redirect amzn://<package>. The redirect carries the person's
 * answer: user_id and user_name (signed in: that user gets a new access token), error=access_denied
 * (cancelled), or another error. The answer is kept for the next RequestContext.onResume().
 */
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;

import java.util.UUID;

public class WorkflowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri answer = getIntent().getData();
        String userId = answer.getQueryParameter("user_id");
        String error = answer.getQueryParameter("error");
        if (userId != null) {
            AuthorizationManager.store(this).edit()
                    .putString("user_id", userId)
                    .putString("user_name", answer.getQueryParameter("user_name"))
                    .putString("token", "Atza|" + UUID.randomUUID())
                    .putString("outcome", "success")
                    .commit();
        } else {
            String outcome = "access_denied".equals(error) ? "cancel" : "error: " + error;
            AuthorizationManager.store(this).edit().putString("outcome", outcome).commit();
        }
        finish();
    }
}
