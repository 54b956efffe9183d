/*
 * Stand-in for the ad network's SDK (see MoPubInterstitial).
 */
package com.mopub.mobileads;

public interface MoPubRewardedVideoListener {
    void onRewardedVideoStarted(String adUnitId);

    void onRewardedVideoCompleted(String adUnitId);

    void onRewardedVideoClosed(String adUnitId);
}
