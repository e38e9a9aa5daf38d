package com.support.google.ads;

import android.view.View;

import com.support.google.ads.view.CombinedAdView;

import java.util.ArrayList;
import java.util.List;

// what the sdk tells its listeners, in turn
class Recorder implements Ad.AdShowListener, Ad.AdLoadListener, NativeAd.NativeAdViewListener,
		NativeAd.NativeAdClickListener, CombinedAdView.ClickListener {

	final List<String> events = new ArrayList<>();
	/**
	 * Value given with the latest event, or null for events that give none; each event replaces
	 * it.
	 */
	Object last;

	private void told(String event, Object value) {
		events.add(event);
		last = value;
	}

	@Override public void onAdReward() { told("reward", null); }
	@Override public void onAdShow() { told("show", null); }
	@Override public void onAdShowFails() { told("show fails", null); }
	@Override public void onAdClicked() { told("click", null); }
	@Override public void onAdClosed() { told("close", null); }
	@Override public void onAdLoadSuccess(Ad ad) { told("load", ad); }
	@Override public void onAdLoadFails(Ad ad) { told("load fails", ad); }
	@Override public void onNativeAdLoadSuccess(View view) { told("view", view); }
	@Override public void onNativeAdLoadFails() { told("view fails", null); }
	@Override public void onNativeAdClicked(NativeAd nativeAd) { told("native click", nativeAd); }
	/**
	 * The position is part of the event text, so assertions can tell items apart.
	 */
	@Override public void onItemClicked(int position) { told("item " + position, null); }
}
