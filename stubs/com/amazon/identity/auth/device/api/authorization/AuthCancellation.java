/*
 * Stand-in for Login with Amazon's AuthCancellation (a sign-in service, not rebuilt): the person
 * cancelled on the sign-in page.
 */
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}
