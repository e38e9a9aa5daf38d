/*
 * Runnable that dismisses the popup of the named banner placement, doing nothing when no such
 * placement exists.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class CloseBannerTask implements Runnable {
    final AdManager manager;
    final String name;

    public CloseBannerTask(AdManager adManager, String bannerName) {
        manager = adManager;
        name = bannerName;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#close banner");
        BannerAds ads = BannerAds.findInstance(name);
        if (ads != null) {
        	ads.dismissPopup();
        }
    }
}
