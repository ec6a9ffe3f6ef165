/*
 * Stand-in for the licensing library's LicenseChecker (the library is not served here, and the
 * licence server can't be had). Its server always refuses: each checkAccess answers dontAllow
 * with the policy's NOT_LICENSED reason, posted to the main thread. onDestroy stops further
 * answers. The public key is never checked and never made.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!destroyed) {
                    callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
