/*
 * Keeps the SDK config and its promoted-app assets in step with a server. startSync creates the
 * shared executor once and runs sync on a new thread. sync rebuilds groups from cached assets,
 * then fetches groups.json; when SdkConfig reports a change, it hands the selected group's file to
 * SyncRequest, which calls back through refreshAssets. Assets are cached under kind plus URL, and
 * loadImage uses the same executor.
 */
package com.support.google;

import android.net.Uri;
import android.util.SparseArray;
import android.widget.ImageView;

import com.android.async.AsyncExecutor;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;
import com.support.google.SdkConfig.AppConfig;
import com.support.google.ads.AdEvent;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import lombok.SneakyThrows;

public final class ConfigSync {
	
	public interface SyncListener {
		
		void onSuccess(String extraData);
		
		void onFailure(String extraData);
	}
	
	private static final ConfigSync instance = new ConfigSync();
	
	public static ConfigSync getInstance() {
		return instance;
	}
	
	/**
	 * Created only in startSync; sync, downloadFile and loadImage all submit to it, so they need
	 * startSync to have run first.
	 */
	private AsyncExecutor executor;
	
	// Lets SyncRequest refresh the cached assets once a config has been applied.
	static void refreshAssets(ConfigSync configSync, boolean keepGroups) {
		configSync.downloadAssets(true, keepGroups);
	}
	
	public final void startSync(final SyncListener listener) {
		// Once executor is set, later calls do nothing, so this path starts sync at most once.
		if (executor == null) {
			executor = new AsyncExecutor(3);
			new Thread(new Runnable() {
				
				@Override
				public final void run() {
					sync(listener);
				}
			}).start();
		}
	}
	
	public final void sync(final SyncListener listener) {
		SdkLog.log("Server#sync now...");
		// This first pass rebuilds the groups from cached assets only, without downloading, before
		// any network call.
		downloadAssets(false, false);
		SdkConfig config = SdkConfig.getInstance();
		
		SdkLog.log("if#error 0");
		String url = config.domains.get(0) + "groups.json";
		executor.execute(new Request(url) {
			
			@Override
			@SneakyThrows
			public final void onSuccess(HttpURLConnection conn) {
				SdkLog.log("Server#success:" + url);
				boolean changed = SdkConfig.getInstance().sync(conn.
						getInputStream());
				// A change means the selected group's file is fetched next, and SyncRequest
				// notifies the listener. Otherwise the listener is told now and only missing
				// assets are downloaded, keeping the groups from the first pass.
				if (changed) {
					SdkConfig config = SdkConfig.getInstance();
					executor.execute(new SyncRequest(ConfigSync.this,
							config.domains.get(0)
							+ config.selectedGroup.name + ".json", listener)
							.setTimeOut(10000));
				} else {
					listener.onSuccess(SdkConfig.getInstance().
							getExtraData());
					downloadAssets(true, true);
				}
			}
			
			@Override
			public final void onFailure(int responseCode, String message) {
				super.onFailure(responseCode, message);
				listener.onFailure(SdkConfig.getInstance().getExtraData());
				downloadAssets(true, true);
			}
		}.setTimeOut(10000));
	}
	
	/**
	 * For each promoted app, checks its cover, icon and banner in the cache under kind plus URL.
	 * keepGroups false resets the groups and re-adds each cached asset as a group item (cover 1,
	 * banner 2, icon 3) with an event; download true queues each missing asset. So sync's (false,
	 * false) call only rebuilds, and its (true, true) call only downloads.
	 */
	private void downloadAssets(boolean download, boolean keepGroups) {
		SdkConfig config = SdkConfig.getInstance();
		SdkCache cache = SdkCache.cache();
		SparseArray<AppConfig> apps = config.apps;
		ArrayList<Integer> moreAppIds = config.moreAppIds;
		
		if (!keepGroups) {
			config.initGroups();
		}
		
		SdkLog.log("more size " + moreAppIds.size());
		SdkLog.log("apps size " + apps.size());
		
		for (int i = 0; i < moreAppIds.size(); i++) {
			AppConfig appConfig = apps.get( moreAppIds.get(i));
			if (cache.has("cover" + appConfig.cover, true)) {
				SdkLog.log("Server#app cover exists " + appConfig.packageName);
				if (!keepGroups) {
					config.addGroupItem(1, appConfig.appId);
					SdkEnv.sendEvent(AdEvent.EVENT_DOWNLOAD, new AdEvent(1,
							appConfig.appId));
				}
			} else if (download) {
				downloadFile("cover", appConfig.cover, 1,
						appConfig.appId);
			}
			if (cache.has("icon" + appConfig.icon, true)) {
				SdkLog.log("Server#app icon exists " + appConfig.packageName);
				if (!keepGroups) {
					config.addGroupItem(3, appConfig.appId);
					SdkEnv.sendEvent(AdEvent.EVENT_DOWNLOAD, new AdEvent(3,
							appConfig.appId));
				}
			} else if (download) {
				downloadFile("icon", appConfig.icon, 3, appConfig.appId);
			}
			if (cache.has("banner" + appConfig.banner, true)) {
				SdkLog.log("Server#app banner exists " + appConfig.packageName);
				if (!keepGroups) {
					config.addGroupItem(2, appConfig.appId);
					SdkEnv.sendEvent(AdEvent.EVENT_DOWNLOAD, new AdEvent(2,
							appConfig.appId));
				}
			} else if (download) {
				downloadFile("banner", appConfig.banner, 2,
						appConfig.appId);
			}
			Thread.yield();
		}
	}
	
	/**
	 * Uses the same kind-plus-URL key that downloadAssets checks. The group item and event are
	 * added only when caching succeeds; failures go to Request's own onFailure.
	 */
	private void downloadFile(final String kind, final String url,
			final int type, final int appId) {
		SdkLog.log("Server#start download " + url);
		executor.execute(new Request(url) {
			
			@Override
			@SneakyThrows
			public final void onSuccess(HttpURLConnection conn) {
				SdkLog.log("Server#success: " + url);
				boolean cacheResult = SdkCache.cache().cacheInputStream(kind +
						url, conn.getInputStream(), true);
				if (cacheResult) {
					SdkLog.log("Server#success: now send event....");
					SdkConfig.getInstance().addGroupItem(type, appId);
					SdkEnv.sendEvent(AdEvent.EVENT_DOWNLOAD, new AdEvent(type,
							appId));
				} else {
					SdkLog.log("Server#fails: cache fails " + url);
				}
			}
		});
	}
	
	public final void loadImage(final String url, final ImageView imageView) {
		// Cleared first so a reused view does not keep an earlier image while this one loads.
		imageView.setImageDrawable(null);
		if (SdkCache.cache().has(url, true)) {
			imageView.setImageURI(Uri.parse(SdkCache.cache().makeUri(url,
					true)));
		} else {
			executor.execute(new Request(url) {
				
				@Override
				@SneakyThrows
				public final void onSuccess(HttpURLConnection conn) {
					// Cached under the bare URL, matching the has check above.
					boolean cacheResult = SdkCache.cache().cacheInputStream(url,
							conn.getInputStream(), true);
					if (cacheResult) {
						SdkEnv.post(new Runnable() {
							
							@Override
							public final void run() {
								imageView.setImageURI(Uri.parse(SdkCache.
										cache().makeUri(url, true)));
							}
						});
					}
				}
			});
		}
	}
}
