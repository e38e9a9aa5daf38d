package com.support.google;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfig {

	private static final SdkConfig instance = new SdkConfig();

	public static SdkConfig getInstance() {
		return instance;
	}

	public static final class AppConfig {
		public String name;
		public String summary;
		public String packageName;
		public String icon;
		public String banner;
		public String cover;
		public String desc;
		public String url;
		public String action;
		public int appId;
		// 卸载状态
		public final boolean isUninstalled(PackageManager pm) {
			// Any exception from getPackageInfo, not only package-not-found, counts as
			// uninstalled.
			boolean uninstalled = true;
			try {
				pm.getPackageInfo(packageName, 0);
				uninstalled = false;
			} catch (Exception ignore) {}
			return uninstalled;
		}
		// 网址跳转
		public final String getTargetUrl() {
			// A url is only used when its trimmed length is over 5 characters; otherwise the
			// package name is returned.
			boolean validURL = url != null && url.trim().length() > 5;
			return validURL ? url : packageName;
		}
	}

	public static final class PaymentConfig {
		// 3. feeItem
		public static final class PaymentFee {
			public String name;
			public boolean repeatable;
			public int price;
			public PaymentFee(JSONObject item) {
				name = item.optString("feename");
				repeatable = item.optInt("repeat") == 1;
				price = item.optInt("price");
			}
		}
		public String productId;
		public String key;
		public String id;
		public HashMap<String, PaymentFee> fees = new HashMap<String, PaymentFee>(6);
		// 1. productId -> paymentItem
		public PaymentConfig(JSONObject item) {
			if (item != null) {
				try { 
					productId = item.keys().next();
					// Every module name parsed from config is registered in the static
					// moduleStatus map with status 0.
					moduleStatus.put(productId, 0);
					item = item.optJSONObject(productId);
					key = item.optString("key");
					id = item.optString("id");
					Iterator<String> keys = item.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						JSONObject feeItem = item.optJSONObject(key);
						if (feeItem != null) {
							PaymentFee fee = new PaymentFee(feeItem);
							fees.put(key, fee);
							SdkLog.log("Payment#fee " + key + " feename " + fee.name);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final class SnsConfig {
		public String api;
		public String inviteUrl;
		public String invitePreviewUrl;
		public String likeUrl;
		public String leaderBoardUrl;
		/**
		 * The item must be non-null; the caller passes whatever "sns" holds.
		 */
		public SnsConfig(JSONObject item) {
			api = item.optString("api");
			moduleStatus.put(api, 0);
			inviteUrl = item.optString("invite_url");
			invitePreviewUrl = item.optString("invite_preview_url");
			likeUrl = item.optString("like_url");
			leaderBoardUrl = item.optString("leader_board_url");
		}
	}

	public static final class TrackConfig {
		public String api;
		public String id;
		public boolean trackAd;
		public TrackConfig(JSONObject item) {
			if (item != null) {
				api = item.optString("api");
				moduleStatus.put(api, 0);
				id = item.optString("id");
				trackAd = item.optBoolean("track_ad", false);
			}
		}
	}
	
	public static class AdConfig {
		public static class AdPlatform {
			public String platform;
			public String id;
			public int priority;
			public String name;
			public AdPlatform(String name) {
				this.name = name;
			}
			public void parse(JSONObject item) {
				platform = item.optString("platform");			
				moduleStatus.put(platform, 0);
				id = item.optString("id");
				priority = item.optInt("priority");
			}
		}
		
		public String name;
		public boolean enabled;
		public boolean cache;
		public boolean loadAll;
		public ArrayList<AdPlatform> platforms = new ArrayList<AdPlatform>();
		public AdConfig(String name) {
			this.name = name;
		}
		public void parse(JSONObject item) {
			enabled = item.optBoolean("enable");
			if (enabled) {
				loadAll = item.optBoolean("load-all");
				cache = item.optBoolean("cache");
				JSONArray list = item.optJSONArray("ids");
				final int count = list == null ? 0 : list.length();
				JSONObject entry;
				for (int i = 0; i < count; i++) {
					entry = list.optJSONObject(i);
					if (entry != null) {
						AdPlatform platform = createPlatform();
						platform.parse(entry);
						platforms.add(platform);
					}
				}
				// An entry with no valid platform objects is treated as disabled and is dropped by
				// its caller.
				if (platforms.size() == 0) {
					enabled = false;
					return;
				}
				// The sort is ascending, so a lower priority value comes first.
				Collections.sort(platforms, new Comparator<AdPlatform>() {
					@Override
					public final int compare(AdPlatform lt, AdPlatform rt) {
						return lt.priority - rt.priority;
					}
				});
			}
		}
		protected AdPlatform createPlatform() {
			return new AdPlatform(name);
		}
	}
	
	public static final class NativeAdConfig extends AdConfig {
		public static final class NativeAdPlatform extends AdPlatform {
			public int count;
			public boolean advance;
			public int timeoutMillis;
			private float smallClickRate;
			public NativeAdPlatform(String name) {
				super(name);
			}
			@Override
			public final void parse(JSONObject item) {
				super.parse(item);
				count = item.optInt("count");
				advance = item.optBoolean("advance");
				// "timeout" is in seconds and defaults to 10, giving 10000 ms.
				timeoutMillis = item.optInt("timeout", 10) * 1000;
				// "small-click-rate" is a percentage, so 25 becomes 0.25.
				smallClickRate = item.optInt("small-click-rate") / 100f;
			}
			/**
			 * The result is true with probability smallClickRate. A rate of 0 never shows and 100
			 * always does, since Math.random() is below 1.
			 */
			public final boolean shouldShow() {
				return Math.random() < smallClickRate;				
			}
		}
		
		public int maxCount;
		public NativeAdConfig(String name) {
			super(name);
		}
		@Override
		public final void parse(JSONObject item) {
			super.parse(item);
			if (enabled) {
				// maxCount is only set when the entry is enabled, defaulting to 1.
				maxCount = item.optInt("max-count", 1);
			}
		}
		@Override
		protected final AdPlatform createPlatform() {
			return new NativeAdPlatform(name);
		}
	}

	public static class ReferItem {
        public String key;// 来源
        public String url;
        public ReferItem(String key, String url) {
			this.key = key;
			this.url = url;
		}
    }

	public String backHomeAdId = null;
	public SparseArray<ArrayList<Integer>> moreGroups = new SparseArray<ArrayList<Integer>>();
	public ArrayList<Integer> moreAppIds = new ArrayList<Integer>();
	public ConcurrentHashMap<String, AdConfig> bannerAds = new ConcurrentHashMap<String, AdConfig>();
	public ConcurrentHashMap<String, AdConfig> videoAds = new ConcurrentHashMap<String, AdConfig>();
	public ConcurrentHashMap<String, AdConfig> fullAds = new ConcurrentHashMap<String, AdConfig>();
	public ConcurrentHashMap<String, NativeAdConfig> nativeAds = new ConcurrentHashMap<String, NativeAdConfig>();
	public ArrayList<String> domains = new ArrayList<String>();
	public SparseArray<AppConfig> apps = new SparseArray<AppConfig>();
	public ArrayList<ReferItem> refers = new ArrayList<ReferItem>();
	public String uid;
	public int appId;
	public String shareText;
	public String extraData;
	public PaymentConfig paymentConfig;
	public SnsConfig snsConfig;
	public TrackConfig trackConfig;
	public int apiVersion;
	public int pubVersion;

	/**
	 * The key must be one created by initGroups (1, 2 or 3). Any other key yields a null list.
	 */
	public final synchronized void addGroupItem(int key, int id) {
		ArrayList<Integer> items = moreGroups.get(key);
		items.add(id);
	}

	public final void initGroups() {
		moreGroups.put(2, new ArrayList<Integer>());
		moreGroups.put(1, new ArrayList<Integer>());
		moreGroups.put(3, new ArrayList<Integer>());
	}

	public final ArrayList<Integer> getGroup(int key) {
		return moreGroups.get(key);
	}

	public static HashMap<String, Integer> moduleStatus = new HashMap<String, Integer>();

	public SdkConfig() {
		initGroups();
	}
	
	String configFileName;
	private String groupFileName;
	
	public final boolean sync(InputStream stream) {
		boolean syncResult = false;
		String response = SdkCache.readText(stream);
		try {
			SdkLog.log("SdkConfig#sync group " + response);
			if (response != null) {
				JSONObject item = new JSONObject(response);
				int oldVersion = selectedGroup.version;
				String oldName = selectedGroup.name;
				GroupConfig matched = selectGroup(item);
				SdkCache.cache().cache(groupFileName, item.toString().getBytes(), false);
				// The cache is rewritten on every parsed response. True is returned only when the
				// matched group has a higher "v" or a different name than the one selected before.
				syncResult = oldVersion < matched.version || !oldName.equals(matched.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return syncResult;
	}

	// Collects every leaf value of a JSON tree as a string
	private static ArrayList<String> collectStrings(Object target,
			ArrayList<String> list) {
		if (list == null) list = new ArrayList<String>();
		if (target instanceof JSONArray) {
			JSONArray array = (JSONArray) target;
			final int count = array.length();
			for (int i = 0; i < count; i++) {
				try {
					collectStrings(array.get(i), list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (target instanceof JSONObject) {
			JSONObject object = (JSONObject) target;
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				try {
					String key = keys.next();
					target = object.get(key);
					collectStrings(target, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			list.add(target.toString());
		}
		return list;
	}

	/**
	 * The token is an MD5 over the package name, "_" and every leaf value sorted as strings, so
	 * key names and value order don't affect it. For example {"a":"x","b":[2,1]} hashes
	 * "<package>_12x".
	 */
	public static String computeToken(JSONObject item) {
		ArrayList<String> list = collectStrings(item, null);
		Collections.sort(list, new Comparator<String>() {
			@Override
			public final int compare(String lt, String rt) {
				return lt.compareTo(rt);
			}
		});
		StringBuffer buf = new StringBuffer();
		buf.append(SdkEnv.env().packageName);
		buf.append("_");
		for (String s : list) buf.append(s);
		return SdkEnv.md5(buf.toString());
	}

	// 1. groups -> data
	// 2. data -> ads, apps, params
	private JSONObject configData;
	
	public final void load(Context context) {
		// This runs once per instance, because configFileName is only set here. The file names
		// depend on package name and versionCode, so each app version reads its own cache.
		if (configFileName == null) {
			String key = SdkEnv.env().packageName + SdkEnv.env().versionCode;
			configFileName = SdkEnv.md5("config_" + key);
			groupFileName = SdkEnv.md5("group_" + key);
			SdkLog.log("config file: " + configFileName);
			SdkLog.log("group file: " + groupFileName);
			if (SdkCache.cache().has(groupFileName, false)) {
				String response = SdkCache.cache().readText(groupFileName, false, false);
				try {
					selectGroup(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					response = SdkCache.cache().readText(configFileName, false, false);
					JSONObject item = new JSONObject(response);
					configData = item.getJSONObject("data");
					String oldToken = item.getString("token");
					String newToken = computeToken(configData);
					// On a token mismatch configData stays null with no asset fallback. Only an
					// exception while reading the cache leads to readFromAsset.
					if (!oldToken.equals(newToken)) {
						configData = null;
						SdkLog.log("error: " + oldToken + " : " + newToken);
					} else {
						SdkLog.log("Config#read from cache success");
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						configData = readFromAsset();
						SdkLog.log("Config#read from asset success");
					} catch (Exception e2) {
						e2.printStackTrace();
						configData = null;
					}
				}
			} else {
				configData = readFromAsset();
			}
			apply(context, configData);
		}
	}
	
	public final JSONObject getSection(String key) {
		return configData != null ? configData.optJSONObject(key)
				: null;
	}
	
	private JSONObject readFromAsset() {
		JSONObject data = null;
		String response = SdkCache.cache().readSecureText(
				configFileName, true, false);
		try {
			JSONObject item = new JSONObject(response);
			// sync groups
			JSONObject groups = item.getJSONObject("groups");
			GroupConfig matchedConfig = selectGroup(groups);
			SdkCache.cache().cache(groupFileName, groups.toString().getBytes(), false);
			// ad + app
			String targetName = matchedConfig.name;
			item = item.getJSONObject(targetName);
			// The selected group's object is cached under configFileName before its token is
			// checked. On a mismatch the cache is still written but null is returned.
			SdkCache.cache().cache(configFileName, item.toString().getBytes(), false);
			// handle data section
			JSONObject section = item.getJSONObject("data");
			String oldToken = item.getString("token");
			String newToken = computeToken(section);
			if (!oldToken.equals(newToken)) {
				SdkLog.log("error: your " + oldToken + " : but " + newToken);
			} else {
				data = section;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	GroupConfig selectedGroup;
	
	final class GroupConfig {
		public String name;
		public int version;
		public String countries;
		/**
		 * The countries ["US","GB"] become "US,GB,". Without "countries" this is "". If "v" is
		 * missing, version stays 0.
		 */
		public GroupConfig(String name, JSONObject object) {
			this.name = name;
			// handle countries
			try {
				JSONArray countriesArray = object.optJSONArray("countries");
				if (countriesArray != null) {
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < countriesArray.length(); i++) {
						buf.append(countriesArray.getString(i)).append(",");
					}
					countries = buf.toString();
				} else {
					countries = "";
				}
				version = object.getInt("v");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private GroupConfig selectGroup(JSONObject item) throws JSONException {
		GroupConfig config = null;
		HashMap<String, GroupConfig> groups = new HashMap<String, SdkConfig.GroupConfig>();
		Iterator<String> keys = item.keys();
		String defaultGroup = "";
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.equals("default")) {
				defaultGroup = item.getString(key);
			} else {
				JSONObject current = item.getJSONObject(key);
				GroupConfig group = new GroupConfig(key, current);
				groups.put(key, group);
			}
		}
		// compute matched country Id
		String countryId = SdkEnv.getCountryCode();
		SdkLog.log("config#c code: " + countryId);
		for (String key : groups.keySet()) {
			GroupConfig group = groups.get(key);
			// This is a substring test on the comma-joined list. When several groups contain the
			// country, HashMap iteration order decides which one wins.
			if (group.countries.contains(countryId)) {
				config = group;
				break;
			}
		}
		// If no group lists the country, the group named by the "default" key is used. The result
		// may still be null.
		if (config == null) config = groups.get(defaultGroup);
		if (config == null) SdkLog.log("Config#no group found");
		else SdkLog.log("Config#group " + config.name);
		selectedGroup = config;
		return config;
	}

	// 4. ads, apps and params
	final void apply(Context context, JSONObject item) {
		if (item != null) {
			// params
			apiVersion = item.optInt("v_api", 5);
			pubVersion = item.optInt("v_pub", 1);
			appId = item.optInt("appid", 0);
			shareText = item.optString("share");
			uid = item.optString("uid", "0");
			trackConfig = new TrackConfig(item.optJSONObject("track"));
			paymentConfig = new PaymentConfig(item.optJSONObject("payment"));
			JSONObject extraDataObject = item.optJSONObject("data");
			if (extraDataObject != null) extraData = extraDataObject.toString();
			String domain = item.optString("domain");
			domains.clear();
			if (domain != null) {
				String[] urls = domain.split(",");
				// The list is filled back to front, so "a.com,b.com" gives [b.com, a.com].
				for (int i = urls.length - 1; i >= 0; i--) {
					domains.add(urls[i].trim());
				}
			}
			// apps
			apps.clear();
			JSONObject appsObject = item.optJSONObject("apps");
			if (appsObject != null) {
				Iterator<String> appKeys = appsObject.keys();
				PackageManager pm = context.getPackageManager();
				while (appKeys.hasNext()) {
					try {
						String appKey = appKeys.next();
						AppConfig app = new AppConfig();
						JSONObject appItem = appsObject.getJSONObject(appKey);
						app.name = appItem.optString("name");
						app.summary = appItem.optString("summary");
						app.packageName = appItem.optString("package");
						app.icon = appItem.optString("icon");
						app.banner = appItem.optString("banner");
						app.cover = appItem.optString("cover");
						app.desc = appItem.optString("desc");
						app.url = appItem.optString("url");
						app.action = appItem.optString("action");
						app.appId = appItem.optInt("appid");
						// Only apps that are not installed are kept. A key that is not an integer
						// throws and that app is skipped.
						if (app.isUninstalled(pm)) {
							apps.put(Integer.parseInt(appKey), app);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// more apps
			String more = item.optString("more");
			moreAppIds.clear();
			if (more != null) {
				String[] appTag = more.split(",");
				for (String appId : appTag) {
					appId = appId.trim();
					try {
						int id = Integer.parseInt(appId);
						// Ids are kept in listed order, and only those in apps, which means they
						// are not installed.
						if (apps.get(id) != null)
							moreAppIds.add(id);
					} catch (Exception ignore) {
					}
				}
			}
			JSONObject adsItem = item.optJSONObject("ads");
			if (adsItem != null) {
				// native ads
				JSONObject nativeItems = adsItem.optJSONObject("native");
				// The ad maps are cleared only when an "ads" section exists; otherwise the
				// previous entries remain.
				nativeAds.clear();
				if (nativeItems != null) {
					for (Iterator<String> keys = nativeItems.keys(); keys.hasNext();) {
						String key = keys.next();
						JSONObject nativeItem = nativeItems.optJSONObject(key);
						if (nativeItem != null) {
							NativeAdConfig ad = new NativeAdConfig(key);
							ad.parse(nativeItem);
							if (ad.enabled)
								nativeAds.put(key, ad);
						}
					}
				}
				// banner ads
				parseAds(adsItem.optJSONObject("banner"), bannerAds);
				// full ads
				parseAds(adsItem.optJSONObject("full"), fullAds);
				// video ads
				parseAds(adsItem.optJSONObject("video"), videoAds);
				// default backHomeAd
				backHomeAdId = adsItem.optString("backHomeAd", null);
			}
			if (item.has("sns")) {
				JSONObject snsItem = item.optJSONObject("sns");
				snsConfig = new SnsConfig(snsItem);
			}
			// 处理通过其他APP跳转过来
			refers.clear();
			if (item != null) {
				item = item.optJSONObject("refer");
				if (item != null) {
					final Iterator<String> keys = item.keys();
					while (keys.hasNext()) {
						final String key = keys.next();
						ReferItem refer = new ReferItem(key, item.optString(key));
						refers.add(refer);
					}
				}
			}
		}
	}
	
	public final String getExtraData() {
		// "{}" is returned when the config had no "data" object.
		return extraData == null ? "{}" : extraData;
	}

	private static void parseAds(JSONObject item, ConcurrentHashMap<String, AdConfig> ads) {
		ads.clear();
		if (item != null) {
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject adItem = item.optJSONObject(key);
				if (adItem != null) {
					AdConfig ad = new AdConfig(key);
					ad.parse(adItem);
					if (ad.enabled) ads.put(key, ad);
				}
			}
		}
	}
}
