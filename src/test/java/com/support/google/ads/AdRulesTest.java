package com.support.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.support.google.ModuleLoader;
import com.support.google.SdkConfig;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// the sdk's clock is Robolectric's, so that native ads can grow old
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.support.google.ads")
public class AdRulesTest {

	// a native placement of its own, a stand-in platform for each load timeout (0 fails the load),
	// set up as the sdk sets its own up
	static NativeAds group(String name, boolean loadAll, int... timeouts) throws Exception {
		// every call starts the sdk again
		Activity activity = AdsTest.startSdk();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < timeouts.length; i++)
			ids.put(new JSONObject().put("platform", "standin").put("priority", i).put("count", 1).put("timeout", timeouts[i]));
		SdkConfig.NativeAdConfig config = new SdkConfig.NativeAdConfig(name);
		config.parse(new JSONObject().put("enable", true).put("load-all", loadAll).put("ids", ids));
		ModuleLoader.init(activity);
		NativeAds ads = NativeAds.getInstance(name);
		ads.setup(activity, config);
		return ads;
	}

	@Test
	public void loadOneFallsToTheNextPlatformWhenALoadTimesOut() throws Exception {
		NativeAds ads = group("one", false, 0, 10);
		Recorder loaded = new Recorder();
		ads.load(loaded);
		AdsTest.idle();
		assertEquals(Arrays.asList("load"), loaded.events);
		// the listener gets the platform that loaded, which is the second one
		assertSame(ads.platforms.get(1), loaded.last);
		assertFalse(ads.platforms.get(0).isReady());
		assertTrue(ads.platforms.get(1).isReady());
	}

	@Test
	public void loadAllLoadsEveryPlatformAndFailsOnlyWhenAllFail() throws Exception {
		NativeAds ads = group("all", true, 10, 10);
		Recorder loaded = new Recorder();
		ads.load(loaded);
		AdsTest.idle();
		assertEquals(Arrays.asList("load"), loaded.events);
		assertTrue(ads.platforms.get(0).isReady() && ads.platforms.get(1).isReady());

		// each group gets a name of its own, so the placement is a new one
		NativeAds failing = group("all-failing", true, 0, 0);
		Recorder failed = new Recorder();
		failing.load(failed);
		AdsTest.idle();
		assertEquals(Arrays.asList("load fails"), failed.events);
	}

	@Test
	public void aGroupWithNoSupportedPlatformFailsEachLoad() throws Exception {
		for (boolean loadAll : new boolean[] {false, true}) {
			// no timeouts means no platforms at all
			NativeAds ads = group("none-" + loadAll, loadAll);
			Recorder loaded = new Recorder();
			ads.load(loaded);
			// loaded twice to show that a second load fails too, not just the first
			ads.load(loaded);
			AdsTest.idle();
			assertEquals(Arrays.asList("load fails", "load fails"), loaded.events);
		}
	}

	@Test
	public void aLoadedNativeAdThatKeepsNoTimeIsReady() throws Exception {
		Activity activity = AdsTest.startSdk();
		// a network's native ad that is no TimestampedAd and loads at once
		NativeAd plain = (NativeAd) Proxy.newProxyInstance(NativeAd.class.getClassLoader(), new Class<?>[] {NativeAd.class},
				(proxy, method, args) -> {
					if (!method.getName().equals("setCallback"))
						return null;
					((NativeAd.NativeAdResultListener) args[0]).onResult((NativeAd) proxy, 0);
					return proxy;
				});
		NativeAdBase network = new NativeAdBase() {
			@Override
			public NativeAd createNativeAd() {
				return plain;
			}
		};
		SdkConfig.NativeAdConfig config = new SdkConfig.NativeAdConfig("plain");
		config.parse(new JSONObject().put("enable", true)
				.put("ids", new JSONArray().put(new JSONObject().put("platform", "plain").put("count", 1))));
		network.bind(activity, config.platforms.get(0));
		Recorder loaded = new Recorder();
		// the listener is told within the call, without the looper being run
		network.load(loaded, false);
		assertEquals(Arrays.asList("load"), loaded.events);
		assertTrue(network.isReady());
	}

	@Test
	public void aNativeAdExpiresAfterHalfAnHour() throws Exception {
		NativeAds ads = group("expiring", false, 10);
		ads.load(new Recorder());
		AdsTest.idle();
		assertTrue(ads.hasLoadedAd());
		// the sdk reads Robolectric's clock, so moving it on 30 minutes ages the loaded ad until
		// it no longer counts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertFalse(ads.hasLoadedAd());
	}
}
