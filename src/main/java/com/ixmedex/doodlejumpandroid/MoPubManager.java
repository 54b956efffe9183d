/*
 * Shows interstitials and rewarded videos through MoPub and reports their progress to the engine.
 * The constructor picks one pair of ad unit ids by install source and starts loading one ad of
 * each kind. Msg_Request_Ad_Status fills a bitmask of the ready kinds; Msg_Show_Ad shows a ready
 * ad or fails at once. The SDK's callbacks then send Msg_Ad_WillAppear, Msg_Ad_Rewarded and
 * Msg_Ad_DidDisappear with the ad type, and on close a fresh ad of that kind is loaded.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

/**
 * Shows the game's ads: an interstitial (adType 0) and a rewarded video (adType 1). One ad of each
 * kind is loaded ahead, and the next after one of its kind closes.
 */
public class MoPubManager implements MessageHandler, MoPubInterstitial.InterstitialAdListener,
        MoPubRewardedVideoListener {
    /**
     * These values serve both as indexes into the ad unit id arrays and as bit positions in
     * adTypesAvailable.
     */
    public static final int AD_TYPE_INTERSTITIAL = 0;
    public static final int AD_TYPE_REWARDED_VIDEO = 1;

    // Ad unit ids: interstitial, rewarded video; one pair for installs from Google Play, one for
    // others.
    private static final String[] GOOGLE_PLAY_AD_UNIT_IDS = { "YOUR_GOOGLE_PLAY_INTERSTITIAL_AD_UNIT_ID",
            "YOUR_GOOGLE_PLAY_REWARDED_VIDEO_AD_UNIT_ID" };
    private static final String[] OTHER_AD_UNIT_IDS = { "YOUR_INTERSTITIAL_AD_UNIT_ID",
            "YOUR_REWARDED_VIDEO_AD_UNIT_ID" };

    private final MoPubInterstitial mInterstitial;
    private final String mRewardedVideoAdUnitId;

    public MoPubManager(Activity activity, boolean ifga) {
        String[] adUnitIds = ifga ? GOOGLE_PLAY_AD_UNIT_IDS : OTHER_AD_UNIT_IDS;
        mInterstitial = new MoPubInterstitial(activity, adUnitIds[AD_TYPE_INTERSTITIAL]);
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
        mRewardedVideoAdUnitId = adUnitIds[AD_TYPE_REWARDED_VIDEO];
        MoPubRewardedVideos.setRewardedVideoListener(this);
        MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoAdUnitId);
    }

    private boolean isAdLoaded(int adType) {
        if (adType == AD_TYPE_INTERSTITIAL) {
            return mInterstitial.isReady();
        }
        // Any adType other than 0 or 1 counts as not loaded, so showing it fails with
        // Msg_Ad_Failed.
        return adType == AD_TYPE_REWARDED_VIDEO && MoPubRewardedVideos.hasRewardedVideo(mRewardedVideoAdUnitId);
    }

    private static void sendAdMessage(int msgId, int adType) {
        Messages.MsgShowAdData data = new Messages.MsgShowAdData();
        data.adType = adType;
        NotificationCenter.sendMessage(msgId, data, 0, 0);
    }

    @Override
    public int handleMessage(int msgId, Object msgData, int sender) {
        switch (msgId) {
        case Messages.Msg_Request_Ad_Status: {
            Messages.MsgAdStatusData data = (Messages.MsgAdStatusData) msgData;
            data.adTypesAvailable = 0;
            // Sets bit adType for each ready kind: a ready interstitial alone gives 0b01, and both
            // kinds give 0b11.
            for (int adType = AD_TYPE_INTERSTITIAL; adType <= AD_TYPE_REWARDED_VIDEO; adType++) {
                if (isAdLoaded(adType)) {
                    data.adTypesAvailable |= 1 << adType;
                }
            }
            data.status = 0;
            break;
        }
        case Messages.Msg_Show_Ad: {
            Messages.MsgShowAdData data = (Messages.MsgShowAdData) msgData;
            // On failure, status 1 goes back in the caller's data and Msg_Ad_Failed is sent at
            // once. On success, status 0 only means the show began; the outcome arrives through
            // the callbacks below.
            if (!isAdLoaded(data.adType)) {
                data.status = 1;
                sendAdMessage(Messages.Msg_Ad_Failed, data.adType);
            } else {
                data.status = 0;
                if (data.adType == AD_TYPE_INTERSTITIAL) {
                    mInterstitial.show();
                } else {
                    MoPubRewardedVideos.showRewardedVideo(mRewardedVideoAdUnitId);
                }
            }
            break;
        }
        }
        return 0;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        sendAdMessage(Messages.Msg_Ad_WillAppear, AD_TYPE_INTERSTITIAL);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        sendAdMessage(Messages.Msg_Ad_DidDisappear, AD_TYPE_INTERSTITIAL);
        // A new interstitial is loaded only after dismissal, so a second show before then finds
        // none ready and fails, as AdsTest checks.
        mInterstitial.load();
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        sendAdMessage(Messages.Msg_Ad_WillAppear, AD_TYPE_REWARDED_VIDEO);
    }

    @Override
    public void onRewardedVideoCompleted(String adUnitId) {
        // Sent when the video completes; AdsTest sees it between Msg_Ad_WillAppear and
        // Msg_Ad_DidDisappear.
        sendAdMessage(Messages.Msg_Ad_Rewarded, AD_TYPE_REWARDED_VIDEO);
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        sendAdMessage(Messages.Msg_Ad_DidDisappear, AD_TYPE_REWARDED_VIDEO);
        MoPubRewardedVideos.loadRewardedVideo(mRewardedVideoAdUnitId);
    }
}
