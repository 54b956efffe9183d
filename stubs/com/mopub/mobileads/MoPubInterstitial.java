/*
 * Stand-in for the ad network's SDK, which is not part of this project: only what MoPubManager
 * calls. Once asked to load, an ad unit has an ad; shown, the ad reports on the main thread that it
 * appeared and then that it closed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        mReady = true;
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean show() {
        if (!mReady) {
            return false;
        }
        mReady = false;
        mHandler.post(() -> {
            mListener.onInterstitialShown(this);
            mListener.onInterstitialDismissed(this);
        });
        return true;
    }
}
