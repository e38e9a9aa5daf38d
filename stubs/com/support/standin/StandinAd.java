/*
 * Stand-in for what an ad network's full, video and banner ads share: no network, a load succeeds
 * after a post to the main thread.
 */
package com.support.standin;

import com.android.common.SdkEnv;
import com.support.google.ads.BaseAd;

abstract class StandinAd extends BaseAd {

    protected AdShowListener listener;
    protected boolean ready;

    @Override
    public void setEventListener(AdShowListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void load(final AdLoadListener loadListener, boolean needDownloadImage) {
        SdkEnv.post(new Runnable() {

            @Override
            public void run() {
                ready = true;
                loadListener.onAdLoadSuccess(StandinAd.this);
            }
        });
    }
}
