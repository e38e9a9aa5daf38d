/*
 * Helpers for ad analytics: logEvent sends an event to the Tracker only when ad tracking is on in
 * SdkConfig.
 */
package com.support.google.ads;

import com.android.common.SdkEnv;
import com.support.google.SdkConfig;
import com.support.google.analytics.Tracker;

public final class AdUtils {
	
	public static void logEvent(String category, String action, String label) {
		SdkConfig config = SdkConfig.getInstance();
		if (config.trackConfig.trackAd) {
			Tracker tracker = Tracker.getInstance();
			String countryCode = SdkEnv.getCountryCode();
			// The country code is appended to the label with no separator.
			tracker.sendEvent(category, action, label + countryCode, 1);
		}
	}
	
	public static String joinArgs(final String... args) {
		// Joins in reverse order, so (a, b, c) gives "c - b - a"; an empty array throws.
		int current = args.length - 1;
		StringBuilder builder = new StringBuilder(args[current]);
		
		for (int i = current - 1; i >= 0; i--) {
			builder.append(" - ").append(args[i]);
		}
		return builder.toString();
	}
}
