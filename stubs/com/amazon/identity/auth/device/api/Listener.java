/*
 * Stand-in for Login with Amazon's Listener (a sign-in service, not rebuilt; not served here).
 */
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}
