/*
 * Runnable that shows the named video placement and stores the outcome in the manager's shown
 * flag, which is true when nothing was shown. It reports onAdShowFails when the placement does not
 * exist.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class ShowVideoTask implements Runnable {
    final AdManager manager;
    final String name;
    final Ad.AdShowListener listener;

    public ShowVideoTask(AdManager adManager, String name,
            Ad.AdShowListener adShowListener) {
        manager = adManager;
        this.name = name;
        listener = adShowListener;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show video " + name);
        boolean result = false;
        VideoAds ads = VideoAds.findInstance(name);
        if (ads != null) {
            result = ads.show(listener);
            manager.shown = !result;
        } else if (listener != null) {
        	listener.onAdShowFails();
        }
    }
}
