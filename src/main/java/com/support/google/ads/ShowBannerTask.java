/*
 * Runnable that shows the named banner placement at the stored position; when the name has no
 * placement it does nothing.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class ShowBannerTask implements Runnable {
    final AdManager manager;
    final String name;
    final int position;

    public ShowBannerTask(AdManager adManager, String bannerName, int pos) {
        manager = adManager;
        name = bannerName;
        this.position = pos;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show banner " + name + " pos " + position);
        BannerAds ads = BannerAds.findInstance(name);
        if (ads != null) {
        	ads.showAtPosition(position);
        }
    }
}
