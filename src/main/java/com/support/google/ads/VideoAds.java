/*
 * Keeps one video ad group per tag and builds each platform's ad by reflection. The instance map
 * is reached only through static synchronized methods, so lookups and creation share the class
 * lock.
 */
package com.support.google.ads;

import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.SdkConfig;

import java.util.HashMap;

/**
 * Video ad container
 */
public final class VideoAds extends AdGroup {

    public static synchronized VideoAds findInstance(String tag) {
        return instances.get(tag);
    }

    /**
     * First call for a tag creates and stores the group; later calls return the stored one.
     */
    public static synchronized VideoAds getInstance(String tag) {
        VideoAds ads;
        if (!instances.containsKey(tag)) {
            ads = new VideoAds(tag);
            instances.put(tag, ads);
        } else {
            ads = instances.get(tag);
        }
        return ads;
    }

    private static final HashMap<String, VideoAds> instances = new HashMap<>();

    private VideoAds(String tag) {
        super(tag);
    }

    @Override
    protected final Ad createPlatform(Context context, SdkConfig.AdConfig.AdPlatform config) {
        Ad ad = null;
        try {
            // For platform "x" this loads com.support.x.Video.
            String clsName = String.format("com.support.%s.Video", config.platform);
            SdkLog.log("Video#create: " + config.platform);
            // The class must implement VideoAd, not just Ad, or asSubclass throws. The exception
            // is printed and null returned; if only bind throws, the created instance is still
            // returned.
            ad = Class.forName(clsName).asSubclass(VideoAd.class).newInstance();
            ad.bind(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }
}
