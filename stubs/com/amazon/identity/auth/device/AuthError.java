/*
 * Stand-in for Login with Amazon's AuthError (a sign-in service, not rebuilt; not served here).
 */
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
