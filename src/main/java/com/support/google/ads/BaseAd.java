/*
 * Base class for platform ads. It keeps the context and platform config given to bind, tracks when
 * the ad was last stamped, and gives empty defaults for show and the lifecycle hooks, which
 * subclasses may override.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.support.google.SdkConfig;

abstract public class BaseAd implements Ad {

    protected SdkConfig.AdConfig.AdPlatform adConfig;
    protected Context context;
    protected int timestamp;

    protected final void updateTimestamp() {
        // Stores seconds since the epoch, cast to int, as the reference point for isExpired.
        timestamp = (int) (System.currentTimeMillis() / 1000);
    }

    protected final boolean isExpired() {
        // True once 1800 seconds have passed since the last updateTimestamp; a timestamp never set
        // (0) therefore counts as expired.
        return System.currentTimeMillis() / 1000 - timestamp >= 1800L;
    }

    @Override
    public void bind(Context context, SdkConfig.AdConfig.AdPlatform adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    public void show() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onAttach(Activity activity) {

    }

    public void onClose() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
