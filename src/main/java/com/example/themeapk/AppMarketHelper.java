package com.example.themeapk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class AppMarketHelper
{
    /**
     * @return The Play Store URL for a package name, or the given URL unchanged
     */
    public static String toStoreUrl(String packageNameOrUrl) {
        if (!packageNameOrUrl.startsWith("http"))
            return "https://play.google.com/store/apps/details?id=" + packageNameOrUrl;
        else
            return packageNameOrUrl;
    }

    public static void startActivitySafely(Context ctx, Intent intent) {
        try {
            if (ctx instanceof Activity)
                ctx.startActivity(intent);
            else
                ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isStoreUrl(String storeUrl) {
        return storeUrl.startsWith("https://play.google.com/store/apps/details?id=");
    }

    public static void openInMarket(Context ctx, String storeUrl, Intent intent) {
        String marketProtocolUrl = storeUrl.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");

        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(marketProtocolUrl));

        startActivitySafely(ctx, intent);
    }

    public static boolean isMarketEnabled(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            int setting = pm.getApplicationEnabledSetting("com.android.vending");
            return setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context mContext, String packageName) {

        if(packageName == null || "".equals(packageName))
            return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES
                            | PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Get the package name that will handle a particular Intent.
     */
    public static String resolveHandlerPackage(Context ctx, Intent it) {
        List<ResolveInfo> homeActivities = ctx.getPackageManager().queryIntentActivities(it, 0);
        if (homeActivities.size() > 0) {
            ActivityInfo selinfo = homeActivities.get(0).activityInfo;
            String packageName = selinfo.packageName;
            return packageName;
        }
        else
            return null; // can't resolve
    }

    /**
     * Open a URL in the best possible app on this device.
     * If this is a Play Store URL and the Play Store app is enabled, force it into that app.
     * @see toStoreUrl(String)
     *
     * @param ctx
     * @param storeUrl A package name or URL, e.g. https://play.google.com/store/apps/details?id=[Package_Name]
     */
    public static void openStorePage(Context ctx, String storeUrl) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        storeUrl = toStoreUrl(storeUrl);
        if (isStoreUrl(storeUrl)) {
            if (isMarketEnabled(ctx))
                openInMarket(ctx, storeUrl, it);
            else
                openWithHandler(ctx, storeUrl, it);
        } else {
            // fall back on the default handler
            openWithHandler(ctx, storeUrl, it);
        }
    }

    public static void openWithHandler(Context ctx, String fullUrl, Intent it) {
        it.setData(Uri.parse(fullUrl));

        String packageName = resolveHandlerPackage(ctx, it);
        if (packageName != null) // app exists and will handle it
            it.setPackage(packageName);

        startActivitySafely(ctx, it);
    }
}
