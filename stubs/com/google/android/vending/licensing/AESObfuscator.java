/*
 * Stand-in for the licensing library's AESObfuscator (the library is not served here). The
 * stand-in licence server refuses every check, so the policy never stores a response that would
 * need obfuscating: the constructor is all that is called.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
