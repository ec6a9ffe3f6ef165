/*
 * Stand-in for Google Play services' Api (a sign-in service, not rebuilt): an API that a client
 * adds, and whether it counts as connected only while an account is signed in.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    final boolean requiresSignIn;

    public Api(boolean requiresSignIn) {
        this.requiresSignIn = requiresSignIn;
    }
}
