/*
 * Stand-in for an ad network's native ads (com.support.NAME.Native), which NativeAds finds by name:
 * no network; an ad loads after a post to the main thread and fills the views that it is handed
 * with its placement's config.
 */
package com.support.standin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.support.google.ads.NativeAd;
import com.support.google.ads.NativeAdBase;
import com.support.google.ads.TimestampedAd;
import com.support.google.ads.view.NativeAdContainer;

public final class Native extends NativeAdBase {

    @Override
    public NativeAd createNativeAd() {
        return new Item();
    }

    private static void fill(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    final class Item extends TimestampedAd implements NativeAd {

        private View view;

        @Override
        public NativeAd setCallback(final NativeAdResultListener listener) {
            SdkEnv.post(new Runnable() {

                @Override
                public void run() {
                    updateTimestamp();
                    listener.onResult(Item.this, 0);
                }
            });
            return this;
        }

        @Override
        public View inflateView(int layout, ViewGroup container, NativeAdClickListener listener) {
            return NativeAdContainer.inflate(container.getContext(), layout, this, listener);
        }

        @Override
        public void bindView(View view, final NativeAdClickListener listener) {
            this.view = view;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNativeAdClicked(Item.this);
                    }
                }
            });
        }

        @Override
        public void unregisterView() {
            if (view != null) {
                view.setOnClickListener(null);
                view = null;
            }
        }

        @Override
        public void setTitle(TextView tv) {
            fill(tv, adConfig.id);
        }

        @Override
        public void setBody(TextView tv) {
            fill(tv, placementId);
        }

        @Override
        public void setCallToAction(TextView tv) {
            fill(tv, "Install");
        }

        @Override
        public void setIcon(ImageView iv) {
            if (iv != null) {
                iv.setImageDrawable(new ColorDrawable(Color.GRAY));
            }
        }

        @Override
        public String getPlacement() {
            return placementId;
        }

        @Override
        public void registerView() {
        }

        @Override
        public ViewGroup getMediaView() {
            return null;
        }

        @Override
        public void setMediaContainer(ViewGroup container) {
        }

        @Override
        public void setAdContainer(ViewGroup container) {
        }

        @Override
        public void setAdvertiser(TextView tv) {
        }

        @Override
        public void setPrice(TextView tv) {
        }

        @Override
        public void setRating(RatingBar ratingBar) {
        }
    }
}
