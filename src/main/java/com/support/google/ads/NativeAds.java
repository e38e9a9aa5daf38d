/*
 * Keeps one native ad group per tag. It builds each platform's ad by reflection, then hands out
 * loaded ads singly, rendered into a view, or combined into a CombinedAdView. Every accessor
 * except loadAd first posts a reload of all platforms through SdkEnv when autoLoad is set. Views
 * returned carry their platform ad as tag, which release uses to recycle them.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.SdkConfig;
import com.support.google.ads.view.CombinedAdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * native ad container
 */
public final class NativeAds extends AdGroup {

    public static synchronized NativeAds findInstance(String tag) {
        return instances.get(tag);
    }

    /**
     * Lazily creates and caches the group per tag under the class lock; repeated calls with the
     * same tag return the same object.
     */
    public static synchronized NativeAds getInstance(String tag) {
        NativeAds ads;
        if (!instances.containsKey(tag)) {
            // create instance
            ads = new NativeAds(tag);
            // cache it
            instances.put(tag, ads);
        } else {
            // direct get
            ads = instances.get(tag);
        }
        return ads;
    }

    private static final HashMap<String, NativeAds> instances = new HashMap<>();

    /**
     * Upper limit on how many ads createAdGroup gathers, taken from the config in setup.
     */
    private int adCount;

    private NativeAds(String tag) {
        super(tag);
    }

    @Override
    public final void setup(Context context, SdkConfig.AdConfig config) {
        super.setup(context, config);
        // The config must be a NativeAdConfig, or this cast throws ClassCastException after the
        // inherited setup has already run.
        adCount = ((SdkConfig.NativeAdConfig) config).maxCount;
    }

    @Override
    protected final Ad createPlatform(Context context, SdkConfig.AdConfig.AdPlatform config) {
        NativeAdBase ad = null;
        try {
            String clsName = String.format("com.support.%s.Native", config.platform);
            SdkLog.log("Native#create " + clsName);
            // For platform "x" this loads com.support.x.Native. Failures are printed and give
            // null, but if bind throws, the created instance is still returned.
            ad = Class.forName(clsName).asSubclass(NativeAdBase.class).newInstance();
            ad.bind(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    @Override
    public final boolean hasLoadedAd() {
        // The reload is only posted here, so the check below sees the platforms' current state,
        // not the result of that reload.
        refreshOnMain();
        for (Ad ad : platforms) {
            if (ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    public final View getAdView(int layout, NativeAd.NativeAdClickListener listener) {
        refreshOnMain();
        for (Ad ad : platforms) {
            if (!ad.isReady()) {
                continue;
            }
            NativeAdBase nativeAd = (NativeAdBase) ad;
            // Views are tagged with their platform ad so release can find it later; platforms that
            // are ready but give a null view are skipped.
            View view = nativeAd.createView(layout, nativeAd.takeAd(), listener);
            if (view != null) {
                view.setTag(ad);
                return view;
            }
        }
        return null;
    }

    private void refreshOnMain() {
        // Posting to SdkEnv rather than loading inline keeps loadAllAds off the caller's stack.
        if (autoLoad) {
            SdkEnv.post(new Runnable() {

                @Override
                public final void run() {
                    loadAllAds();
                }
            });
        }
    }

    /**
     * fill a combined ad view with the loaded native ads
     *
     * @return null if we can not found any suitable ad
     */
    public final View createAdGroup(final int layout, final int holderSize, final int itemSize, NativeAd.NativeAdClickListener listener,
                                    final CombinedAdView.ClickListener clickListener) {

        refreshOnMain();

        // Each pass walks all platforms and takes one ad from every ready one. A pass that finds
        // nothing still lowers count, so the loop always ends. Example with adCount 3 and one
        // platform that is ready only once: pass one takes an ad (count 2), passes two and three
        // find none (count 1, then 0), giving one item.
        int count = adCount;
        ArrayList<NativeAd> items = new ArrayList<>();
        while (count > 0) {
            boolean available = false;
            for (Ad ad : platforms) {
                NativeAdBase item = (NativeAdBase) ad;
                if (item.isReady()) {
                    items.add(item.takeAd());
                    count--;

                    available = true;

                    if (count <= 0) {
                        break;
                    }
                }
            }
            if (!available) {
                count--;
            }
        }

        // With no items collected, no combined view is created and null is returned.
        return items.size() > 0 ? CombinedAdView.create(context, this, layout, holderSize, itemSize, items, listener, clickListener) : null;
    }

    /**
     * release and recycle view's state
     */
    public static void release(View view) {
        if (view != null) {
            Object obj = view.getTag();
            // Only views built by getAdView carry a NativeAdBase tag; the tag is cleared either
            // way so the view no longer references the ad.
            if (obj instanceof NativeAdBase) {
                ((NativeAdBase) obj).recycleView(view);
            }
            view.setTag(null);
        }
    }

    /**
     * load ad in preferred adapter and set loaded data to {@code view}
     */
    public final void loadAd(final int layout, final View view, final NativeAd.NativeAdViewListener nativeAdListener,
                             final NativeAd.NativeAdClickListener listener) {
        this.load(new Ad.AdLoadListener() {

            // The load may report to this listener more than once. The synchronized done flag lets
            // only the first result, success or failure, reach the caller.
            private boolean done;

            @Override
            public synchronized void onAdLoadSuccess(Ad ad) {
                if (!done) {
                    done = true;
                    ((NativeAdBase) ad).renderInto(layout, view, nativeAdListener, listener);
                }
            }

            @Override
            public synchronized void onAdLoadFails(Ad ad) {
                if (!done) {
                    done = true;
                    nativeAdListener.onNativeAdLoadFails();
                }
            }
        });
    }

    /**
     * get next {@link NativeAd} which has already loaded in the manager
     */
    public final NativeAd getNextAd() {
        // Returns the first ready platform's ad in platform order, or null if none is ready.
        refreshOnMain();
        for (Ad ad : platforms) {
            NativeAdBase item = (NativeAdBase) ad;
            if (item.isReady()) {
                return item.takeAd();
            }
        }
        return null;
    }
}
