/*
 * Receives the result of a native ad load: on success it places the ad view into the guide
 * adapter's extraViews slot at index itemCount, increments totalCount and refreshes the adapter;
 * on failure it only logs.
 */
package com.example.themeapk;

import android.util.Log;
import android.view.View;

import com.android.client.ClientNativeAd;

// 加载完原生广告回调
	class NativeAdLoadCallback implements ClientNativeAd.NativeAdLoadListener {
		final GuideAdapter adapter;
		NativeAdLoadCallback(GuideAdapter guideAdapter) {
			adapter = guideAdapter;
		}
		@Override
		public void onNativeAdLoadSuccess(View view) {
			
			adapter.extraViews[adapter.itemCount] = view;
			adapter.totalCount++;
			adapter.notifyDataSetChanged();
			
		}
		@Override
		public void onNativeAdLoadFails() {
			Log.e("error", "onNativeAdLoadFails: fails");
		}
	}
