/*
 * Runnable that starts loading the named full-screen placement with the given listener, or reports
 * onAdLoadFails with a null ad when the placement does not exist.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class LoadFullTask implements Runnable {
    final AdManager manager;
    final String name;
    final Ad.AdLoadListener listener;

    public LoadFullTask(AdManager adManager, String name,
            Ad.AdLoadListener adLoadListener) {
        manager = adManager;
        this.name = name;
        listener = adLoadListener;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#load full " + name);
        FullAds ads = FullAds.findInstance(name);
        if (ads != null) {
        	ads.load(listener);
        } else if (listener != null) {
        	listener.onAdLoadFails(null);
        }
    }
}
