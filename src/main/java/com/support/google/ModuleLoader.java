package com.support.google;

import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.SdkConfig.ReferItem;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ModuleLoader {

	public static void initAdirect(Context context) {
		try {
			Class<?> clazz = Class.forName("com.support.adirect.Init");
			Method method = clazz.getDeclaredMethod("init", Context.class);
			method.setAccessible(true);
			method.invoke(null, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static CrossAdListener callback;

	// Initializes every registered module and records whether it is supported (1) or not (2)
	public static void init(Context context) {
		for (String key : SdkConfig.moduleStatus.keySet()) {
			try {
				if (SdkConfig.moduleStatus.get(key) == 0) {
					Class<?> clazz = Class.forName(String.format("com.support.%s.Init", key));
	                Method init = clazz.getDeclaredMethod("init", Context.class);
	                init.setAccessible(true);
	                init.invoke(null, context);
	                Method support = clazz.getDeclaredMethod("support");
	                support.setAccessible(true);
	                Object results = support.invoke(null);
	                if (results instanceof Boolean && (Boolean) results) {
	                	SdkConfig.moduleStatus.put(key, 1);
	                } else {
	                	SdkConfig.moduleStatus.put(key, 2);
	                }
				}
			} catch (Exception | Error e) {
				SdkLog.log("Init#fails " + key + " : " + e.getMessage());
				SdkConfig.moduleStatus.put(key, 2);
			}
		}
	}
	
	public static void initReferModules(Context context) {
		ArrayList<ReferItem> items = SdkConfig.getInstance().refers;
		if (items.size() > 0) {
			for (ReferItem item : items) {
				try {
					Class<?> clazz = Class.forName(String.format("com.support.%s.Init", item.key));
	                Method init = clazz.getDeclaredMethod("init", Context.class, ReferItem.class);
	                init.setAccessible(true);
	                init.invoke(null, context, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
