/*
 * Contract for one ad from one platform. bind supplies the context and platform config, load
 * reports success or failure through AdLoadListener, and setEventListener sets the listener for
 * show, reward, click, close and show-failure events.
 */
package com.support.google.ads;

import android.content.Context;

import com.support.google.SdkConfig;

public interface Ad {

    /**
     * listener for any status change of advertise
     */
    public interface AdShowListener {

        void onAdReward();

        void onAdShow();

        void onAdShowFails();

        void onAdClicked();
        
        void onAdClosed();
    }

    /**
     * listener for advertise load status
     */
    public interface AdLoadListener {

        void onAdLoadSuccess(Ad ad);

        void onAdLoadFails(Ad ad);
    }

    void setEventListener(AdShowListener listener);

    void show();

    /**
     * Lets callers check whether a loaded ad is available before calling show.
     */
    boolean isReady();

    void load(AdLoadListener listener, boolean needDownloadImage);

    void bind(final Context context, final SdkConfig.AdConfig.AdPlatform config);
}
