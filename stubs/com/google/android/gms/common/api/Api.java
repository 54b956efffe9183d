/*
 * Stand-in for Google Play Games (see GoogleApiClient): an API that a client may use.
 */
package com.google.android.gms.common.api;

public final class Api {
}
