package com.android.client;

import com.support.google.ads.NativeAd;

public final class ClientNativeAd {
	
	/**
	 * the app's name for the sdk's native ad view listener
	 */
	public interface NativeAdLoadListener extends NativeAd.NativeAdViewListener {
	}
}
