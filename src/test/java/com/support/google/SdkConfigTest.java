package com.support.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.client.AndroidSdk;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.example.themeapk.HideActivity;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

	/**
	 * starts the sdk as the app does, on a HideActivity
	 */
	public static Activity startSdk() {
		Activity activity = Robolectric.setupActivity(HideActivity.class);
		AndroidSdk.onCreate(activity);
		return activity;
	}

	// a config section as the server signs it for this package
	static String signed(JSONObject data) throws Exception {
		// the token covers only the data section, as SdkConfig.computeToken makes it
		return new JSONObject().put("data", data).put("token", SdkConfig.computeToken(data)).toString();
	}

	@Test
	public void theFirstStartAppliesTheConfigInTheAssets() throws Exception {
		startSdk();
		SdkConfig config = SdkConfig.getInstance();
		JSONObject data = new JSONObject(AndroidSdk.getExtraData());
		assertEquals(1, data.getInt("open_full_ad"));
		// the config in the assets points at the fixed loopback port 8765
		assertEquals(Arrays.asList("http://127.0.0.1:8765/"), config.domains);
		assertEquals(2, config.apps.size());
		assertEquals(Arrays.asList(1, 2), config.moreAppIds);
		assertEquals(5, config.apiVersion);
		assertTrue(config.trackConfig.trackAd);
		assertTrue(config.fullAds.containsKey("pause"));
		assertTrue(config.bannerAds.containsKey("banner"));
		assertTrue(config.videoAds.containsKey("video"));
		assertEquals(2, config.nativeAds.get("themeapk_native_preview").platforms.size());
		assertTrue(config.nativeAds.containsKey("themeapk_native_exit"));
	}

	@Test
	public void aConfigSignedForAnotherPackageIsNotApplied() {
		// a first start: nothing is in the cache
		SdkEnv.setup(Robolectric.setupActivity(HideActivity.class));
		// the same key, so the same asset, for another package name
		SdkEnv.env().packageName += "1";
		SdkEnv.env().versionCode = 0;
		SdkConfig config = new SdkConfig();
		config.load(SdkEnv.context());
		// the token does not match the changed package, so nothing is applied
		assertNull(config.extraData);
		assertEquals(0, config.apps.size());
	}

	@Test
	public void theNextStartReadsTheCacheAndDropsABadToken() throws Exception {
		startSdk();
		// a first start caches the groups and the config of the assets
		new SdkConfig().load(SdkEnv.context());
		String configFile = SdkConfig.getInstance().configFileName;
		JSONObject data = new JSONObject().put("data", new JSONObject().put("flurry", "cached"));
		// the cache now holds a config with a good token, which the next load reads
		SdkCache.cache().cache(configFile, signed(data).getBytes(), false);
		SdkConfig next = new SdkConfig();
		next.load(SdkEnv.context());
		assertEquals("{\"flurry\":\"cached\"}", next.getExtraData());

		// with a bad token the extra data is the empty object, not null
		SdkCache.cache().cache(configFile, signed(data).replace("\"token\":\"", "\"token\":\"0").getBytes(), false);
		SdkConfig tampered = new SdkConfig();
		tampered.load(SdkEnv.context());
		assertEquals("{}", tampered.getExtraData());
	}

	@Test
	public void anAdSectionWithoutIdsIsOffAndTheRestApplies() throws Exception {
		Activity activity = startSdk();
		JSONObject video = new JSONObject().put("enable", true)
				.put("ids", new JSONArray().put(new JSONObject().put("platform", "standin")));
		JSONObject ads = new JSONObject()
				.put("full", new JSONObject().put("pause", new JSONObject().put("enable", true)))
				.put("video", new JSONObject().put("video", video));
		SdkConfig config = new SdkConfig();
		// full/pause has no ids and is dropped, while video, which has ids, is kept
		config.apply(activity, new JSONObject().put("ads", ads));
		assertFalse(config.fullAds.containsKey("pause"));
		assertTrue(config.videoAds.containsKey("video"));
	}

	@Test
	public void theGroupIsTheOneOfTheCountryElseTheDefault() throws Exception {
		startSdk();
		String groups = "{\"default\": \"main\", \"main\": {\"v\": 1}, \"cn\": {\"v\": 1, \"countries\": [\"CN\"]}}";
		// the group follows the country of the default locale: US has no group of its own and gets
		// the default main, and CN matches the countries of cn
		Locale.setDefault(Locale.US);
		assertFalse(SdkConfig.getInstance().sync(new ByteArrayInputStream(groups.getBytes())));
		assertEquals("main", SdkConfig.getInstance().selectedGroup.name);
		Locale.setDefault(Locale.CHINA);
		assertTrue(SdkConfig.getInstance().sync(new ByteArrayInputStream(groups.getBytes())));
		assertEquals("cn", SdkConfig.getInstance().selectedGroup.name);
	}
}
