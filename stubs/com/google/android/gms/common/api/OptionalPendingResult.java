/*
 * Stand-in for Google Play services' OptionalPendingResult (a sign-in service, not rebuilt): the
 * stand-in's results are known at once, so the callback is answered when it is set.
 */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
