/*
 * Stand-in for Google Play Games (see GoogleApiClient). The stand-in service answers at once, so
 * the result is ready when it is made.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
