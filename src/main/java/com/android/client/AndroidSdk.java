package com.android.client;

import android.app.Activity;
import android.view.View;

import com.android.common.SdkEnv;
import com.support.google.ConfigSync;
import com.support.google.ModuleLoader;
import com.support.google.SdkConfig;
import com.support.google.ServerExtraListener;
import com.support.google.ads.AdManager;
import com.support.google.ads.NativeAd;

/**
 * the sdk as the app calls it
 */
public final class AndroidSdk {
	
	/**
	 * the order matters: SdkConfig.load checks a config's token against the package name that
	 * SdkEnv sets, and ModuleLoader marks modules from the ad platforms of the loaded config
	 */
	public static void onCreate(Activity activity) {
		SdkEnv.setup(activity);
		SdkConfig.getInstance().load(activity);
		ModuleLoader.init(activity);
		ModuleLoader.initReferModules(activity);
		AdManager.getInstance().init(activity);
		// ModuleLoader.callback is read once, here; setting it after this call does not reach the
		// first sync
		ConfigSync.getInstance().startSync(new ServerExtraListener(ModuleLoader.callback));
	}
	
	public static String getExtraData() {
		return SdkConfig.getInstance().getExtraData();
	}
	
	public static void showFullAd(String name) {
		AdManager.getInstance().showFullAd(name, null);
	}
	
	public static void loadNativeAd(String name, int layout, ClientNativeAd.NativeAdLoadListener listener) {
		AdManager.loadNativeAd(name, layout, listener, null);
	}
	
	public static boolean hasNativeAd(String name, int type) {
		return AdManager.isAdReady(name);
	}
	
	public static View peekNativeAdViewWithLayout(String name, int type, int layout,
			NativeAd.NativeAdClickListener listener) {
		return AdManager.getBannerView(name, layout, listener);
	}
}
