/*
 * Stand-in for Google Play Games' sign-in and achievements service, which is not part of this
 * project (see GoogleApiClient).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private final int mErrorCode;
    private final Runnable mOnResolutionStarted;

    public ConnectionResult(int errorCode, Runnable onResolutionStarted) {
        mErrorCode = errorCode;
        mOnResolutionStarted = onResolutionStarted;
    }

    public boolean hasResolution() {
        return mErrorCode == SIGN_IN_REQUIRED;
    }

    /**
     * Starts the sign-in screen for result.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mOnResolutionStarted.run();
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
