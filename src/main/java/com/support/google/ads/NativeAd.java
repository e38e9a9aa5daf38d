/*
 * Contract for a loaded native ad and the callbacks around it. Callers hand it text, rating, icon,
 * media and container views to fill, or let it inflate or bind a layout. NativeAdClickListener
 * reports clicks, NativeAdResultListener reports a load result with an error code, and
 * NativeAdViewListener reports whether a view was filled.
 */
package com.support.google.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public interface NativeAd {

    /**
     * result callback of a native ad load
     */
    public interface NativeAdResultListener {

        void onResult(NativeAd ad, int errorCode);
    }

    /**
     * used in native ads load listener
     */
    public interface NativeAdViewListener {

        void onNativeAdLoadSuccess(View view);

        /**
         * NativeAds.loadAd calls this at most once per loadAd call, and only if no success arrived
         * first.
         */
        void onNativeAdLoadFails();
    }

    /**
     * listener for ads container click callback
     */
    public interface NativeAdClickListener {

        void onNativeAdClicked(NativeAd nativeAd);
    }

    void registerView();

    View inflateView(int layout, ViewGroup container, NativeAdClickListener listener);

    void unregisterView();

    void bindView(View view, NativeAdClickListener listener);

    ViewGroup getMediaView();

    void setMediaContainer(ViewGroup container);

    void setAdContainer(ViewGroup container);

    void setTitle(TextView tv);

    void setBody(TextView tv);

    void setAdvertiser(TextView tv);

    void setCallToAction(TextView tv);

    void setPrice(TextView tv);

    void setRating(RatingBar ratingBar);

    void setIcon(ImageView iv);

    String getPlacement();

    NativeAd setCallback(NativeAdResultListener listener);
}
