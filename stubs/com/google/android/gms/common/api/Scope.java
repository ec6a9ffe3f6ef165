/*
 * Stand-in for Google Play services' Scope (a sign-in service, not rebuilt): the stand-in grants
 * every scope, so a scope keeps nothing.
 */
package com.google.android.gms.common.api;

public class Scope {

    public Scope(String scopeUri) {
    }
}
