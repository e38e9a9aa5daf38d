/*
 * Handles the selected group's config response: verifies its token, applies and caches valid data,
 * then refreshes assets and notifies the listener.
 */
package com.support.google;

import android.content.Context;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.json.JSONObject;

final class SyncRequest extends Request {
	final ConfigSync configSync;
	final ConfigSync.SyncListener listener;
	
	SyncRequest(ConfigSync configSync, String url, ConfigSync.SyncListener listener) {
		super(url);
		this.configSync = configSync;
		this.listener = listener;
	}
	
	@Override
	@SneakyThrows
	public final void onSuccess(HttpURLConnection conn) {
		SdkLog.log("Server#success:" + url);
		InputStream inputStream = conn.getInputStream();
		SdkConfig config = SdkConfig.getInstance();
		Context context = SdkEnv.env().context;
		String result = SdkCache.readText(inputStream);
		
		try {
			SdkLog.log("SdkConfig#sync " + result);
			if (result != null) {
				JSONObject json = new JSONObject(result);
				JSONObject data = json.getJSONObject("data");
				String token = json.getString("token");
				String computedToken = SdkConfig.computeToken(data);

				// Data is applied only when the tokens match, it has no err key and v_api equals
				// the SDK's API version.
				if (!token.equals(computedToken)) {
					SdkLog.log("error: " + token + " : " + computedToken);
				} else if (!(data.has("err")) && data.optInt(
						"v_api") == config.apiVersion) {
					config.apply(context, data);
					// The whole response text is cached, not just the data object.
					SdkCache.cache().cache(config.configFileName, result.
							getBytes(), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a token mismatch or parse error, so groups are rebuilt and the listener
		// hears success either way.
		ConfigSync.refreshAssets(configSync, false);
		listener.onSuccess(SdkConfig.getInstance().getExtraData());
	}
	
	@Override
	public final void onFailure(int code, String message) {
		super.onFailure(code, message);
		// There is no asset refresh on this path.
		listener.onFailure(SdkConfig.getInstance().getExtraData());
	}
}
