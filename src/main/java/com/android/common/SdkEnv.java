/*
 * holds one shared instance with the app's package name, version code, application context and
 * activity, all filled by setup, plus static helpers that hash text and post tasks to the main
 * thread. setup must run before context() or any SdkCache file lookup, since until then context is
 * null.
 */
package com.android.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * the running app as the sdk sees it: its package, version, context and main thread
 */
public final class SdkEnv {
	
	private static final SdkEnv instance = new SdkEnv();
	
	public static SdkEnv env() {
		return instance;
	}
	
	public String packageName;
	public int versionCode;
	public Context context;
	private Activity activity;
	/**
	 * bound to the main looper, so post, postDelay and remove act on the main thread's queue
	 * whatever thread calls them.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	
	public static void setup(Activity activity) {
		SdkEnv env = env();
		env.activity = activity;
		env.context = activity.getApplicationContext();
		env.packageName = activity.getPackageName();
		try {
			// if the package lookup fails, versionCode keeps its previous value, 0 before the
			// first setup, and the rest of setup still applies.
			env.versionCode = activity.getPackageManager().getPackageInfo(env.packageName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Activity getActivity() {
		return env().activity;
	}
	
	public static Context context() {
		return env().context;
	}
	
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger(1, ...) reads the digest as positive, and %032x pads leading zeros so the
			// result is 32 hex chars.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
	
	// nothing listens to sdk events yet: they are logged
	public static void sendEvent(int type, Object event) {
		SdkLog.log("Event#" + type + " " + event);
	}
	
	public static void post(Runnable task) {
		handler.post(task);
	}
	
	public static void postDelay(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}
	
	/**
	 * only drops tasks still pending that are the same Runnable instance.
	 */
	public static void remove(Runnable task) {
		handler.removeCallbacks(task);
	}
}
