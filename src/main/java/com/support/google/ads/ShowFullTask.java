/*
 * Runnable that, when run, only logs the name of the full-screen placement it was built with.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class ShowFullTask implements Runnable {
    final AdManager manager;
    final String name;

    public ShowFullTask(AdManager adManager, String name) {
        manager = adManager;
        this.name = name;
    }

    @Override
    public void run() {
        SdkLog.log("AdMaster#show full " + name);
    }
}
