/*
 * Shows a banner ad in a floating PopupWindow over the current activity, keeping one BannerAds per
 * tag in a static map. setup configures the base group, puts the activity into a full-screen mode
 * that hides the navigation bar, and centres banners horizontally. createPlatform builds each
 * platform's banner by reflection. showAtPosition closes any earlier popup, takes the first ready
 * platform's view and shows it at one of seven screen positions, while load swaps a newly loaded
 * banner into a popup that is already showing. The popupWindow and layoutParams fields are shared
 * between these paths.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.SdkConfig;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class BannerAds extends AdGroup {

    /**
     * Returns the existing instance for the tag, or creates and registers one, so repeated calls
     * with the same tag get the same object; it is synchronized on the class together with
     * findInstance, so the map is not changed while it is read.
     */
    public static synchronized BannerAds getInstance(String tag) {
        BannerAds ads;
        if (!instances.containsKey(tag)) {
            ads = new BannerAds(tag);
            // save public instance
            instances.put(tag, ads);
        } else {
            ads = instances.get(tag);
        }
        return ads;
    }

    /**
     * Unlike getInstance this never creates an instance; it returns null for a tag that was never
     * passed to getInstance.
     */
    public static synchronized BannerAds findInstance(String tag) {
        return instances.get(tag);
    }

    private static final HashMap<String, BannerAds> instances = new HashMap<>();

    private BannerAds(String tag) {
        super(tag);
    }

    /**
     * hide navigation bar
     */
    public static void hideSystemUi() {
        if (SdkEnv.getActivity() == null || SdkEnv.getActivity().getWindow() == null) {
            return;
        }
        // API 19 and up get IMMERSIVE_STICKY, so bars swiped into view hide again by themselves;
        // older versions fall back to LOW_PROFILE.
        if (Build.VERSION.SDK_INT >= 19) {
            SdkEnv.getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            SdkEnv.getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    private void setupSystemUi() {
        if (SdkEnv.getActivity() == null) {
            return;
        }
        // On API 19 and up, any system UI visibility change, such as the user revealing the bars,
        // calls hideSystemUi again, so the full-screen state is restored each time.
        if (Build.VERSION.SDK_INT >= 19) {
            SdkEnv.getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public final void onSystemUiVisibilityChange(int visibility) {
                            BannerAds.hideSystemUi();
                        }
                    });
        }
        // Hiding is applied here only when the device reports a navigation bar; the listener above
        // is registered either way.
        if (hasNavigationBar(SdkEnv.context())) {
            // has navigation bar
            hideSystemUi();
        }
    }

    /**
     * Starts from the framework bool resource config_showNavigationBar, which is false if the
     * resource is missing. The system property qemu.hw.mainkeys then overrides it: "1" means no
     * bar and "0" forces one. The property is read through reflection because SystemProperties is
     * not public API, and any failure there keeps the resource value.
     */
    private static boolean hasNavigationBar(final Context context) {
        Resources rs = context.getResources();
        boolean result = false;
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            result = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void setup(Context context, SdkConfig.AdConfig config) {
        super.setup(context, config);
        // Failures while adjusting the system UI are printed and ignored, so they cannot abort
        // setup.
        try {
            setupSystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added once here; the same params object is reused for every banner placed in a popup,
        // both in load and in showAtPosition.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    @Override
    protected final Ad createPlatform(Context context, SdkConfig.AdConfig.AdPlatform config) {
        NativeAdView ad = null;
        try {
            // The platform name picks the class, e.g. a platform named x resolves to
            // com.support.x.Banner, which must extend NativeAdView and have a public no-arg
            // constructor.
            String clsName = String.format("com.support.%s.Banner", config.platform);
            SdkLog.log("Banner#create: " + config.platform);
            ad = Class.forName(clsName).asSubclass(NativeAdView.class).newInstance();
            ad.bind(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the class is missing, is not a NativeAdView, or bind throws.
        return ad;
    }

    @Override
    public final void load(final Ad.AdLoadListener listener) {
        super.load(new Ad.AdLoadListener() {

            @Override
            public final void onAdLoadSuccess(Ad ad) {
                NativeAdView banner = (NativeAdView) ad;
                // If a banner popup is currently shown, its content is replaced with the freshly
                // loaded banner so the visible ad refreshes in place; without a popup, nothing is
                // put on screen here.
                if (popupWindow != null) {
                    RelativeLayout rootView = (RelativeLayout) popupWindow.getContentView();
                    rootView.removeAllViews();
                    rootView.addView(banner.getView(), layoutParams);
                }
                if (listener != null) {
                    listener.onAdLoadSuccess(ad);
                }
            }

            @Override
            public final void onAdLoadFails(Ad ad) {
                if (listener != null) {
                    listener.onAdLoadFails(ad);
                }
            }
        });
    }

    /**
     * Null whenever no banner popup is showing; showAtPosition sets it and dismissPopup clears it.
     */
    PopupWindow popupWindow;

    public final boolean dismissPopup() {
        // loadAllAds is called before the check, so it runs even when there is no popup to
        // dismiss.
        loadAllAds();
        try {
            // Removing the views first detaches the banner, so showAtPosition can add it to a new
            // root later.
            if (popupWindow != null) {
                ((ViewGroup) popupWindow.getContentView()).removeAllViews();
                popupWindow.dismiss();

                popupWindow = null;
                return true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // False means there was no popup, or dismissing it threw.
        return false;
    }

    /**
     * The banner row spans the popup's width and is as tall as its content.
     */
    final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public final void showAtPosition(int position) {
        if (SdkEnv.getActivity() == null) {
            return;
        }
        // Only one popup exists at a time, so the old one is closed before a new one is made.
        this.dismissPopup();

        setupSystemUi();

        // Only the first ready platform is shown because of the break at the end of the loop; if
        // none is ready, popupWindow stays null after the dismiss above.
        for (Ad platform : platforms) {
            if (!platform.isReady()) {
                continue;
            }
            NativeAdView adView = (NativeAdView) platform;
            View banner = adView.getView();
            Activity activity = SdkEnv.getActivity();
            RelativeLayout root = new RelativeLayout(activity);
            // A View can have only one parent, so a banner still attached to an earlier popup root
            // is detached first; otherwise addView would throw.
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            root.addView(banner, layoutParams);
            root.setClickable(false);
            // create popup window
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // The constructor's last argument, false, makes the popup non-focusable, so the
            // activity keeps input focus while the banner still receives touches.
            popupWindow.setTouchable(true);
            // ADJUST_NOTHING keeps the popup from being moved when a soft keyboard opens.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            // Slot 0 holds the gravity, and slots 1 and 2 hold the x and y offsets passed to
            // showAtLocation.
            int[] params = new int[3];

            params[1] = 0; // x offset
            params[2] = 0; // y offset
            // Positions 1 to 7 map to top-left, bottom-left, top-centre, bottom-centre, centre,
            // top-right and bottom-right; e.g. 4 gives CENTER_HORIZONTAL | BOTTOM. Any other value
            // leaves gravity 0, which is Gravity.NO_GRAVITY.
            switch (position) {
                case 1:
                    params[0] = Gravity.LEFT | Gravity.TOP;
                    break;
                case 2:
                    params[0] = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case 3:
                    params[0] = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    break;
                case 4:
                    params[0] = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
                case 5:
                    params[0] = Gravity.CENTER;
                    break;
                case 6:
                    params[0] = Gravity.RIGHT | Gravity.TOP;
                    break;
                case 7:
                    params[0] = Gravity.RIGHT | Gravity.BOTTOM;
                    break;

                default:
                    break;
            }

            // The popup is anchored to the decor view's root, so the gravity is applied against
            // the whole activity window.
            popupWindow.showAtLocation(activity.getWindow().getDecorView().getRootView(), params[0], params[1], params[2]);
            break;
        }
    }
}
