/*
 * Base for native ad platforms that keeps a list of loaded NativeAd objects and hands them out to
 * be rendered into views. load tops the list up to the configured count by starting one
 * loadWithTimeout per missing ad. Each of these creates an ad through the subclass's
 * createNativeAd and races it against a delayed timeout callback. isReady drops ads older than
 * half an hour and reports whether any remain, and takeAd and renderInto consume ads from the
 * front of the list.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.SdkConfig;
import com.support.google.ads.view.NativeAdContainer;

import java.util.ArrayList;

abstract public class NativeAdBase extends BaseAd {

    protected String placementId;
    protected String vendor;

    private final ArrayList<NativeAd> readyAds = new ArrayList<>();

    /**
     * pick the first loaded ad from cached list
     */
    public NativeAd takeAd() {
        // Returns the oldest ad first. The list must not be empty, because ArrayList.remove(0)
        // throws on an empty list, so callers check isReady first.
        return readyAds.remove(0);
    }

    /**
     * @param view native ad view to fill, or null to create a new one
     */
    public void renderInto(final int layout, final View view, final NativeAd.NativeAdViewListener nativeAdListener,
                           NativeAd.NativeAdClickListener listener) {
        // A supplied view is reset and refilled with the next ad, and a null view gets a freshly
        // inflated one from layout; either way the listener receives the view synchronously.
        if (view != null) {
            NativeAd nativeAd = takeAd();
            recycleView(view);

            if (view instanceof NativeAdContainer) {
                ((NativeAdContainer) view).bind(nativeAd, listener);
            } else {
                NativeAdContainer.bind(view, nativeAd, listener);
            }
            nativeAdListener.onNativeAdLoadSuccess(view);
        } else {
            nativeAdListener.onNativeAdLoadSuccess(createView(layout, takeAd(), listener));
        }
    }

    /**
     * call while {@code renderInto} no view provided
     */
    public View createView(final int layout, NativeAd nativeAd, NativeAd.NativeAdClickListener listener) {
        return NativeAdContainer.inflate(context, layout, nativeAd, listener);
    }

    /**
     * recycle view for reuse, reset all its state
     */
    public void recycleView(View view) {
        if (view instanceof NativeAdContainer) {
            ((NativeAdContainer) view).reset();
        } else {
            NativeAdContainer.reset(view);
        }
    }

    @Override
    public void load(final AdLoadListener loadListener, boolean preload) {
        AdUtils.logEvent("AD_Native - ", AdUtils.joinArgs("load-start", vendor, placementId), " - ");
        // Counts the ads still needed; e.g. count 3 with 1 ready gives 2 loads, and zero or less
        // reports success at once.
        int loadCount = ((SdkConfig.NativeAdConfig.NativeAdPlatform) adConfig).count - readyAds.size();
        if (loadCount > 0) {
            if (loadCount == 1) {
                loadWithTimeout(loadListener);
            } else {
                // With several parallel loads, the caller hears only the first outcome, success or
                // failure. The done flag, guarded by synchronized, swallows the rest, while every
                // successful ad is still added to readyAds.
                AdLoadListener listener = new AdLoadListener() {

                    private boolean done;

                    @Override
                    public synchronized void onAdLoadSuccess(Ad ad) {
                        if (!done) {
                            done = true;
                            loadListener.onAdLoadSuccess(ad);
                        }
                    }

                    @Override
                    public synchronized void onAdLoadFails(Ad ad) {
                        if (!done) {
                            done = true;
                            loadListener.onAdLoadFails(ad);
                        }
                    }
                };
                for (int i = 0; i < loadCount; i++) {
                    loadWithTimeout(listener);
                }
            }
        } else {
            loadListener.onAdLoadSuccess(this);
        }
    }

    private void loadWithTimeout(final AdLoadListener listener) {
        TimeoutTask timeout = null;
        try {
            final NativeAd nativeAd = createNativeAd();

            // Milliseconds after which the load is reported as failed if no result has arrived.
            int timeoutMills = ((SdkConfig.NativeAdConfig.NativeAdPlatform) adConfig).timeoutMillis;
            final TimeoutTask task = new TimeoutTask();
            timeout = task;
            TimeoutTask.TimeoutCallback cb = new TimeoutTask.TimeoutCallback() {

                @Override
                public final void onTimeout(TimeoutTask timeout) {
                    timeout.cancel();

                    SdkLog.log("Native#" + placementId + " : " + vendor + " timeout");
                    listener.onAdLoadFails(NativeAdBase.this);
                }
            };
            // Links the task and callback both ways; onTimeout cancels the task before reporting
            // failure.
            task.task = cb;
            cb.owner = task;
            SdkEnv.postDelay(cb, timeoutMills);

            nativeAd.setCallback(new NativeAd.NativeAdResultListener() {

                @Override
                public final void onResult(NativeAd ad, int errorCode) {
                    // A null task.task is treated as the timeout having already fired; the late
                    // result is logged and dropped without the listener being called again.
                    if (task.task == null) {
                        SdkLog.log("Native#" + placementId + " : " + vendor + " fails: timeout");
                    } else {
                        task.cancel();

                        // Error code 0 means success: the ad joins readyAds, and the listener is
                        // given this NativeAdBase rather than the ad itself.
                        if (errorCode == 0) {
                            readyAds.add(ad);
                            listener.onAdLoadSuccess(NativeAdBase.this);
                        } else {
                            SdkLog.log("Native#" + placementId + ":" + vendor + " fails: " + errorCode);
                            listener.onAdLoadFails(NativeAdBase.this);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any timeout already posted is cancelled before the failure is reported below.
            if (timeout != null) {
                timeout.cancel();
            }
            listener.onAdLoadFails(this);
        }
    }

    abstract public NativeAd createNativeAd();

    @Override
    public void setEventListener(AdShowListener listener) {
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // Walks backwards, so removing an expired entry by index does not skip the next one.
        for (int i = readyAds.size() - 1; i >= 0; i--) {
            NativeAd ad = readyAds.get(i);
            // handle expired ads
            if (ad instanceof TimestampedAd) {
                TimestampedAd timestampedAd = (TimestampedAd) ad;
                // Timestamps are in seconds, and an ad expires once 1800 seconds have passed; e.g.
                // timestamp 1000 with now at 2800 gives 1800, so the ad is expired.
                if (System.currentTimeMillis() / 1000 - timestampedAd.timestamp >= 1800L) {
                    // expired, release and remove it
                    try {
                        SdkLog.log("Native#expire " + ad);
                        readyAds.remove(i).unregisterView();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } else {
                    ready = true;
                }
            } else {
                // Ads without a timestamp never expire.
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public void bind(Context context, final SdkConfig.AdConfig.AdPlatform adConfig) {
        super.bind(context, adConfig);
        // placementId and vendor are used only in log lines in this class.
        placementId = adConfig.name;
        vendor = adConfig.platform;
    }
}
