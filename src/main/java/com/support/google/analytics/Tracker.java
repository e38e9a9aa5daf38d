/*
 * logs each event and forwards it to FlurryAgent, with label and value sent as string params.
 */
package com.support.google.analytics;

import com.android.common.SdkLog;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * sends the sdk's events to the app's analytics
 */
public final class Tracker {
	
	private static final Tracker instance = new Tracker();
	
	public static Tracker getInstance() {
		return instance;
	}
	
	public final void sendEvent(String category, String action, String label, long value) {
		SdkLog.log("Tracker#" + category + action + " : " + label + " : " + value);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("label", label);
		params.put("value", String.valueOf(value));
		// the event name is category and action joined with nothing between, e.g. "ad" and "click"
		// give "adclick".
		FlurryAgent.logEvent(category + action, params);
	}
}
