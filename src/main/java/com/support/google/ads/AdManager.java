/*
 * Process-wide entry point for ads. init builds the banner, full-screen, video and native
 * placements from SdkConfig once. The static helpers look a placement up by name and fall back to
 * false, null or a failure callback when it does not exist. showFullAd runs through SdkEnv.post
 * and records the outcome in shown.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.SdkConfig;
import com.support.google.SdkConfig.AdConfig;
import com.support.google.SdkConfig.NativeAdConfig;
import com.support.google.ads.view.CombinedAdView;

public final class AdManager {
	private static final AdManager instance = new AdManager();
	public static AdManager getInstance() {
		return instance;
	}
	
	private boolean initialized;
	/**
	 * Set after a full-screen or video show attempt: true when no ad was displayed, false when one
	 * was.
	 */
	public boolean shown = true;
	public boolean showLock = false;
	public boolean enabled;
	
	public final void showFullAd(final String name,
			final Ad.AdShowListener listener) {
		SdkEnv.post(new Runnable() {
			
			@Override
			public final void run() {
				SdkLog.log("AdMaster#show full " + name);
				FullAds ads = FullAds.findInstance(name);
				// When no placement exists the listener is told here; otherwise showAd handles the
				// listener.
				boolean result = (ads == null) ? false : ads.showAd(listener);
				if (ads != null) {
					shown = !result;
				} else if (listener != null) {
					listener.onAdShowFails();
				}
			}
		});
	}
	
	public static boolean isVideoReady(String name) {
		VideoAds ads = VideoAds.findInstance(name);
		return (ads != null) ? ads.hasLoadedAd() : false;
	}
	
	public static boolean isAdReady(String name) {
		NativeAds ads = NativeAds.findInstance(name);
		return (ads != null) ? ads.hasLoadedAd() : false;
	}
	
	public static View getBannerView(String name, int type,
			final NativeAd.NativeAdClickListener listener) {
		NativeAds ads = NativeAds.findInstance(name);
		return (ads != null) ? ads.getAdView(type, listener) : null;
	}
	
	public static View getNativeAdView(String name, int tag, int columnCount,
			int type, final NativeAd.NativeAdClickListener listener, CombinedAdView.ClickListener callback) {
		NativeAds ads = NativeAds.findInstance(name);
		return (ads != null) ? ads.createAdGroup(tag, columnCount, type, listener, callback) : null;
	}
	
	public static void bindView(String name, View view) {
		// The instance only confirms that the name exists; release is static and is given just the
		// view.
		NativeAds ads = NativeAds.findInstance(name);
		if (ads != null) {
			NativeAds.release(view);
		}
	}
	
	public final void init(Context context) {
		boolean initializationResult;
		// The check-and-set under the lock means only the first call does the setup; the setup
		// itself runs outside the lock.
		synchronized (this) {
			if (!initialized) {
				initialized = true;
				initializationResult = true;
			} else {
				initializationResult = false;
			}
		}
		
		if (initializationResult) {
			SdkConfig config = SdkConfig.getInstance();
			// Banner and full-screen configs are skipped when the map is null or empty and when an
			// entry is disabled.
			if (config.bannerAds != null && config.bannerAds.size() > 0) {
				for (AdConfig adConfig : config.bannerAds.values()) {
					BannerAds ads;
					if (adConfig.enabled) {
						ads = BannerAds.getInstance(adConfig.name);
						ads.setup(context, adConfig);
					}
				}
			}
			
			if (config.fullAds != null && config.fullAds.size() > 0) {
				for (AdConfig adConfig : config.fullAds.values()) {
					FullAds ads;
					if (adConfig.enabled) {
						ads = FullAds.getInstance(adConfig.name);
						ads.setup(context, adConfig);
					}
				}
			}
			
			// Every video config is set up, with no enabled check and no null check on the map.
			for (AdConfig adConfig : config.videoAds.values()) {
				VideoAds.getInstance(adConfig.name).setup(context, adConfig);
			}
			
			// Native placements are registered under the map key, not under a name field.
			for (String key : config.nativeAds.keySet()) {
				NativeAdConfig nativeConfig = config.nativeAds.get(key);
				NativeAds ads;
				if (nativeConfig.enabled) {
					ads = NativeAds.getInstance(key);
					ads.setup(context, nativeConfig);
				}
			}
		}
	}
	
	public static void onResume() {}
	
	public static void onPause() {}
	
	public static void onDestroy() {}
	
	public static void onStop() {}
	
	public static void loadNativeAd(String name, int type,
			final NativeAd.NativeAdViewListener viewListener,
			final NativeAd.NativeAdClickListener clickListener) {
		NativeAds ads = NativeAds.findInstance(name);
		if (ads != null) {
			ads.loadAd(type, null, viewListener, clickListener);
		} else {
			// viewListener is called without a null check, so callers must pass one when the
			// placement may be absent.
			viewListener.onNativeAdLoadFails();
		}
	}
	
	public static void loadNativeAdInto(String name, View view,
			final NativeAd.NativeAdViewListener viewListener,
			final NativeAd.NativeAdClickListener clickListener) {
		NativeAds ads = NativeAds.findInstance(name);
		if (ads != null) {
			// Loads into the given view; loadNativeAd passes a null view and a caller-chosen type
			// instead.
			ads.loadAd(0, view, viewListener, clickListener);
		} else {
			viewListener.onNativeAdLoadFails();
		}
	}
	
	public static NativeAd getNativeAd(String name) {
		NativeAds ads = NativeAds.findInstance(name);
		return (ads != null) ? ads.getNextAd() : null;
	}
}
