/*
 * Stand-in for the licensing library's ServerManagedPolicy (the library is not served here): the
 * stand-in licence server's answer is always NOT_LICENSED, so the policy has nothing to keep.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /** The library's reason code for a refused licence. */
    public static final int NOT_LICENSED = 561;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
