/*
 * Stand-in for Google Play Games services (a games service, not rebuilt; not served here). The
 * current player is the device's signed-in account; signing out clears that account.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api<Void> API = new Api<Void>(true);
    public static final Players Players = new Players();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        Auth.signedInAccount = null;
    }

    public static final class Players {

        /** Null while nobody is signed in. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            GoogleSignInAccount account = Auth.signedInAccount;
            return account == null ? null : new Player(account.getId(), account.getDisplayName());
        }
    }

    public static final class Player {
        private final String playerId;
        private final String displayName;

        Player(String playerId, String displayName) {
            this.playerId = playerId;
            this.displayName = displayName;
        }

        public String getPlayerId() {
            return playerId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
