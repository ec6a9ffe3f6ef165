/*
 * Stand-in for Google Play services' ConnectionResult (a sign-in service, not rebuilt). Its
 * resolution is the sign-in screen's Intent.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorCode == SIGN_IN_REQUIRED ? "sign-in required" : null;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /**
     * This starts a plain Intent with startActivityForResult, whereas Play services sends the
     * resolution's PendingIntent through startIntentSenderForResult.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
