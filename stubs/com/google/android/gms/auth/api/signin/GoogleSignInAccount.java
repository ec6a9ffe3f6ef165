/*
 * Stand-in for Google Play services' GoogleSignInAccount (a sign-in service, not rebuilt): the
 * account the person chose, with a server auth code made anew for each sign-in.
 */
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String serverAuthCode = "4/" + UUID.randomUUID();

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
