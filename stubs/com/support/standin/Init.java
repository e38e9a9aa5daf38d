/*
 * Stand-in for an ad network's module entry (com.support.NAME.Init), which ModuleLoader finds by name:
 * the real networks are services that are not rebuilt here. It needs no setup and is always supported.
 */
package com.support.standin;

import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.SdkConfig;

public final class Init {

    public static void init(Context context) {
        SdkLog.log("standin#init");
    }

    public static void init(Context context, SdkConfig.ReferItem item) {
        SdkLog.log("standin#refer " + item.key + " " + item.url);
    }

    public static boolean support() {
        return true;
    }
}
