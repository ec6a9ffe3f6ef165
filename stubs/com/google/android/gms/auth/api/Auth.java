/*
 * Stand-in for Google Play services' Auth entry point (a sign-in service, not rebuilt; the
 * registries here do not serve it whole). It holds the device's signed-in account, none at first.
 *
 * The sign-in screen is the Intent that getSignInIntent gives. The person's answer is a result
 * Intent carrying the chosen account as EXTRA_ID and EXTRA_DISPLAY_NAME, or neither (cancelled).
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>(false);
    public static final SignInApi GoogleSignInApi = new SignInApi();

    /** The device's signed-in account; null while nobody is signed in. */
    public static GoogleSignInAccount signedInAccount;

    private Auth() {
    }

    public static final class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(SIGN_IN_ACTION);
        }

        /** An answer with an account signs it in, with a server auth code made for this sign-in. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data.getStringExtra(EXTRA_ID);
            if (id == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            signedInAccount = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME));
            return new GoogleSignInResult(signedInAccount, new Status(0));
        }

        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            if (signedInAccount == null) {
                return new OptionalPendingResult<GoogleSignInResult>(
                        new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)));
            }
            signedInAccount = new GoogleSignInAccount(signedInAccount.getId(), signedInAccount.getDisplayName());
            return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(signedInAccount, new Status(0)));
        }

        public void signOut(GoogleApiClient client) {
            signedInAccount = null;
        }
    }
}
