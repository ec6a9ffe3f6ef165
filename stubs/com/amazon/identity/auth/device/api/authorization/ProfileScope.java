/*
 * Stand-in for Login with Amazon's ProfileScope (a sign-in service, not rebuilt).
 */
package com.amazon.identity.auth.device.api.authorization;

public final class ProfileScope implements Scope {
    private final String name;

    private ProfileScope(String name) {
        this.name = name;
    }

    public static Scope profile() {
        return new ProfileScope("profile");
    }

    public static Scope userId() {
        return new ProfileScope("profile:user_id");
    }

    public String getName() {
        return name;
    }
}
