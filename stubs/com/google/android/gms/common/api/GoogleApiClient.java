/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in and games service, not rebuilt).
 * connect() is posted to the main looper: isConnecting() is true until it runs, then the client
 * is connected and each ConnectionCallbacks.onConnected is called. An API that requires sign-in
 * (the Games API) counts as connected only while an account is signed in; otherwise its
 * connection result is SIGN_IN_REQUIRED, resolved by the sign-in screen.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Set<Api<?>> apis = new HashSet<Api<?>>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return addApi(api);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** The stand-in's connection in optional sign-in mode never fails, so nothing is kept. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis, callbacks);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Set<Api<?>> apis, List<ConnectionCallbacks> callbacks) {
        this.apis = apis;
        this.callbacks = callbacks;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(int signInMode) {
        connecting = true;
        mainHandler.post(new Runnable() {
            public void run() {
                // A disconnect() before this ran cancels the attempt.
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api) && !needsSignIn(api);
    }

    public ConnectionResult getConnectionResult(Api<?> api) {
        if (needsSignIn(api)) {
            return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, Auth.GoogleSignInApi.getSignInIntent(this));
        }
        return new ConnectionResult(ConnectionResult.SUCCESS, null);
    }

    private static boolean needsSignIn(Api<?> api) {
        return api.requiresSignIn && Auth.signedInAccount == null;
    }
}
