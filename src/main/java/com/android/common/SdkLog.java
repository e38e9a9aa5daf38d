/*
 * writes sdk messages to the debug log under one tag.
 */
package com.android.common;

import android.util.Log;

public final class SdkLog {
	
	public static final String TAG = "AndroidSdk";
	
	public static void log(String message) {
		Log.d(TAG, message);
	}
}
