/*
 * Stand-in for the ad network's SDK (see MoPubInterstitial). A rewarded video reports that it
 * started, its reward, and then that it closed.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<String> sLoaded = new HashSet<String>();
    private static MoPubRewardedVideoListener sListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        sLoaded.add(adUnitId);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (sLoaded.remove(adUnitId)) {
            sHandler.post(() -> {
                sListener.onRewardedVideoStarted(adUnitId);
                sListener.onRewardedVideoCompleted(adUnitId);
                sListener.onRewardedVideoClosed(adUnitId);
            });
        }
    }
}
