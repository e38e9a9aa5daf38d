/*
 * Stand-in for an ad network's banner (com.support.NAME.Banner), which BannerAds finds by name:
 * a plain view with its placement's id.
 */
package com.support.standin;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.support.google.ads.NativeAdView;

public final class Banner extends StandinAd implements NativeAdView {

    private TextView view;

    @Override
    public View getView() {
        if (view == null) {
            view = new TextView(context);
            view.setText(adConfig.id);
            view.setBackgroundColor(Color.LTGRAY);
        }
        return view;
    }
}
