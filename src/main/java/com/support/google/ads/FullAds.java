/*
 * Keeps one full-screen ad group per tag and builds each platform's ad by reflection from the
 * platform name in its config. showAd wraps the inherited show with start, success and failure log
 * events. Both static accessors and the shared map are guarded by the class lock through static
 * synchronized methods.
 */
package com.support.google.ads;

import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.SdkConfig;

import java.util.HashMap;

/**
 * full screen advertising
 */
public final class FullAds extends AdGroup {

    /**
     * Creates the group for a tag on first request and returns the cached one afterwards, so each
     * tag maps to exactly one instance; findInstance returns null instead of creating.
     */
    public static synchronized FullAds getInstance(String tag) {
        FullAds ads;
        if (!instances.containsKey(tag)) {
            ads = new FullAds(tag);
            instances.put(tag, ads);
        } else {
            ads = instances.get(tag);
        }
        return ads;
    }

    public static synchronized FullAds findInstance(String tag) {
        return instances.get(tag);
    }

    private static final HashMap<String, FullAds> instances = new HashMap<>();

    private FullAds(String tag) {
        super(tag);
    }

    @Override
    protected final Ad createPlatform(Context context, SdkConfig.AdConfig.AdPlatform config) {
        SdkLog.log("FullAds#create full " + config.platform);
        Ad ad = null;
        try {
            // For platform "x" this loads com.support.x.Full. Any exception (class not found, not
            // an Ad, no usable constructor) is printed and null returned; if bind throws, the
            // already-created instance is still returned.
            String clsName = String.format("com.support.%s.Full", config.platform);
            ad = Class.forName(clsName).asSubclass(Ad.class).newInstance();
            ad.bind(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Returns the result of the inherited show unchanged, logging which branch was taken.
     */
    public final boolean showAd(Ad.AdShowListener listener) {
        AdUtils.logEvent("AD_Full - ", AdUtils.joinArgs("show-start", tag), "");
        if (super.show(listener)) {
            AdUtils.logEvent("AD_Full - ", AdUtils.joinArgs("show-success", tag), "");
            return true;
        } else {
            AdUtils.logEvent("AD_Full - ", AdUtils.joinArgs("show-fails", tag), "");
            return false;
        }
    }
}
