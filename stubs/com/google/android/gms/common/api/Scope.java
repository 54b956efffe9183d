/*
 * Stand-in for Google Play Games (see GoogleApiClient): a scope that a client asks for.
 */
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
