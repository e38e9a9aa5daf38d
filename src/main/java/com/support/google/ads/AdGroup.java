/*
 * Holds the ad platforms for one placement and drives loading and showing across them. setup keeps
 * only platforms whose module status is 1 and may start a load. load either asks all platforms at
 * once or tries them one at a time, and show displays the first ready platform. Subclasses supply
 * createPlatform.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.SdkConfig;
import com.support.google.SdkConfig.AdConfig;
import com.support.google.SdkConfig.AdConfig.AdPlatform;

import java.util.ArrayList;

public abstract class AdGroup {
	
	/**
	 * Taken from config.cache; when set, a load starts after setup, after a close or failed show,
	 * and when nothing is ready to show.
	 */
	protected boolean autoLoad;
	protected boolean loadAll;
	protected Context context;
	protected String tag;
	protected ArrayList<Ad> platforms = new ArrayList<Ad>();
	/**
	 * Makes loadOne refuse to start a second chain while one is running.
	 */
	boolean loading;
	private int index;
	
	public AdGroup(String tag) {
		this.tag = tag;
	}
	
	protected abstract Ad createPlatform(Context context,
			AdPlatform adPlatform);
	
	private Ad.AdLoadListener dummyListener = new Ad.AdLoadListener() {
		
		@Override
		public final void onAdLoadSuccess(Ad ad) {
			SdkLog.log("Ads#dummy load success " + ad);
		}
		
		@Override
		public final void onAdLoadFails(Ad ad) {
			SdkLog.log("Ads#dummy load fails " + ad);
		}
	};
	
	/**
	 * Goes through load, so it loads one or all platforms depending on loadAll.
	 */
	protected final void loadAllAds() {
		load(dummyListener);
	}
	
	public boolean hasLoadedAd() {
		boolean result = false;
		for (Ad ad : platforms) {
			if (ad.isReady()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void setup(Context context, AdConfig config) {
		// Only the application context is kept; createPlatform gets the caller's context.
		this.context = context.getApplicationContext();
		autoLoad = config.cache;
		loadAll = config.loadAll;
		
		for (AdPlatform platform : config.platforms) {
			if (SdkConfig.moduleStatus.get(platform.
					platform).intValue() == 1) {
				Ad ad = createPlatform(context, platform);
				if (ad != null) {
					platforms.add(ad);
				}
			} else {
				SdkLog.log("Ads#platform " + platform.platform +
						" is not supported in this device");
			}
		}
		
		if (autoLoad) {
			loadAllAds();
		}
	}
	
	public void load(final Ad.AdLoadListener listener) {
		if (loadAll) {
			SdkLog.log("Ads#" + tag + " load all start...");
			
			// Reports the first success once; failure is reported only after as many failures as
			// there were platforms. With three platforms, one success and two failures give just
			// the success, and three failures give one failure, on the third.
			Ad.AdLoadListener tempListener = new Ad.AdLoadListener() {
				boolean loaded;
				private final Boolean lock = true;
				private int remaining = platforms.size();
				
				@Override
				public final void onAdLoadSuccess(Ad ad) {
					synchronized (lock) {
						if (!loaded) {
							loaded = true;
							if (listener != null) {
								listener.onAdLoadSuccess(ad);
							}
						}
						SdkLog.log("Ads#" + tag + " load all success " + ad);
					}
				}
				
				@Override
				public final void onAdLoadFails(Ad ad) {
					SdkLog.log("Ads#" + tag + " load all fails " + ad);
					remaining--;
					if (remaining <= 0 && listener != null) {
						listener.onAdLoadFails(ad);
					}
				}
			};
			
			for (Ad ad : platforms) {
				if (ad.isReady()) {
					tempListener.onAdLoadSuccess(ad);
				} else {
					ad.load(tempListener, true);
				}
			}
			// With no platforms, remaining starts at 0, so this call drops it below zero and
			// reports failure.
			if (platforms.isEmpty()) {
				tempListener.onAdLoadFails(null);
			}
		} else {
			loadOne(listener);
		}
	}
	
	private synchronized void loadOne(final Ad.AdLoadListener listener) {
		// A call made while a chain is running gets an immediate failure with a null ad.
		if (!loading) {
			index = 0;
			loading = true;
			Ad.AdLoadListener tempListener = new Ad.AdLoadListener() {
				int remaining = platforms.size();
				
				@Override
				public final void onAdLoadSuccess(Ad ad) {
					loading = false;
					SdkLog.log("Ads#" + tag + " load one success " + ad);
					if (listener != null) {
						listener.onAdLoadSuccess(ad);
					}
				}
				
				@Override
				public final void onAdLoadFails(Ad ad) {
					SdkLog.log("Ads#" + tag + " load one fails " + remaining +
						" " + ad);
					// Each failure tries the next platform until all have been tried once. With
					// three platforms, the first two failures bring remaining from 3 to 1, each
					// trying the next index, and the third brings it to 0 and reports.
					remaining--;
					if (remaining > 0) {
						loadNext(this);
					} else {
						loading = false;
						if (listener != null) {
							listener.onAdLoadFails(ad);
						}
					}
				}
			};
			loadNext(tempListener);
		} else {
			SdkLog.log("Ads#" + tag + " is loading... ignore... 1");
			if (listener != null) {
				listener.onAdLoadFails(null);
			}
		}
	}
	
	private void loadNext(Ad.AdLoadListener listener) {
		// Since index wraps to 0, this branch is hit only with an empty list, where remaining goes
		// from 0 to -1 and failure is reported.
		if (index < platforms.size()) {
			Ad ad = platforms.get(index);
			if (ad.isReady()) {
				listener.onAdLoadSuccess(ad);
			} else {
				SdkLog.log("Ads#" + tag + " load one start...");
				ad.load(listener, false);
			}
			// advance round-robin to the next platform
			index = index + 1 >= platforms.size() ? 0 : index + 1;
		} else {
			listener.onAdLoadFails(null);
		}
	}
	
	/**
	 * Returns false and reports onAdShowFails when no platform is ready; closing the ad or failing
	 * to show it can trigger a reload.
	 */
	protected final boolean show(final Ad.AdShowListener listener) {
		boolean shown = false;
		for (Ad ad : platforms) {
			if (!ad.isReady()) {
				continue;
			}
			ad.setEventListener(new Ad.AdShowListener() {
				
				@Override
				public final void onAdShow() {
					if (listener != null) {
						listener.onAdShow();
					}
				}
				
				@Override
				public final void onAdClosed() {
					if (autoLoad) {
						loadAllAds();
					}
					if (listener != null) {
						listener.onAdClosed();
					}
				}
				
				@Override
				public final void onAdClicked() {
					if (listener != null) {
						listener.onAdClicked();
					}
				}
				
				@Override
				public final void onAdShowFails() {
					if (autoLoad) {
						loadAllAds();
					}
					if (listener != null) {
						listener.onAdShowFails();
					}
				}
				
				@Override
				public final void onAdReward() {
					if (listener != null) {
						listener.onAdReward();
					}
				}
			});
			ad.show();
			
			Activity activity = SdkEnv.getActivity();
			if (activity != null) {
				activity.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
			shown = true;
			break;
		}
		if (!shown) {
			if (autoLoad) {
				load(dummyListener);
			}
			if (listener != null) {
				listener.onAdShowFails();
			}
		}
		return shown;
	}
}
