/*
 * Stand-in for an ad network's rewarded video (com.support.NAME.Video), which VideoAds finds by name:
 * shown as the interstitial is, and a video watched to its close rewards.
 */
package com.support.standin;

import com.support.google.ads.VideoAd;

public final class Video extends Full implements VideoAd {

    @Override
    public void onClose() {
        listener.onAdReward();
        super.onClose();
    }
}
