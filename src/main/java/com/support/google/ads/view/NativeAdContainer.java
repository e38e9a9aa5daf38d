package com.support.google.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.google.ads.NativeAd;

/**
 * holds a native ad's views: a layout marks them with the tags below
 */
public class NativeAdContainer extends FrameLayout {

    public static final String ICON = "native_ad_icon";
    public static final String TITLE = "native_ad_title";
    public static final String BODY = "native_ad_body";
    public static final String ACTION = "native_ad_action";

    private NativeAd nativeAd;

    public NativeAdContainer(Context context) {
        super(context);
    }

    /**
     * inflate {@code layout} into a new container and fill it with {@code nativeAd}
     */
    public static View inflate(Context context, int layout, NativeAd nativeAd, NativeAd.NativeAdClickListener listener) {
        NativeAdContainer container = new NativeAdContainer(context);
        LayoutInflater.from(context).inflate(layout, container, true);
        container.bind(nativeAd, listener);
        return container;
    }

    public void bind(NativeAd nativeAd, NativeAd.NativeAdClickListener listener) {
        this.nativeAd = nativeAd;
        bind(this, nativeAd, listener);
    }

    /**
     * hand the tagged views of {@code view} to {@code nativeAd}
     */
    public static void bind(View view, NativeAd nativeAd, NativeAd.NativeAdClickListener listener) {
        nativeAd.setIcon((ImageView) view.findViewWithTag(ICON));
        nativeAd.setTitle((TextView) view.findViewWithTag(TITLE));
        nativeAd.setBody((TextView) view.findViewWithTag(BODY));
        nativeAd.setCallToAction((TextView) view.findViewWithTag(ACTION));
        nativeAd.bindView(view, listener);
    }

    public void reset() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd = null;
        }
        reset(this);
    }

    /**
     * clear the tagged views of {@code view} and its click
     */
    public static void reset(View view) {
        for (String tag : new String[]{TITLE, BODY, ACTION}) {
            TextView text = (TextView) view.findViewWithTag(tag);
            if (text != null) {
                text.setText(null);
            }
        }
        ImageView icon = (ImageView) view.findViewWithTag(ICON);
        if (icon != null) {
            icon.setImageDrawable(null);
        }
        view.setOnClickListener(null);
    }
}
