/*
 * Stand-in for the client of Google Play's billing service (see IabHelper).
 */
package com.ixmedex.billing;

/**
 * Holds a response code and message; success only at BILLING_RESPONSE_RESULT_OK.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
