/*
 * builds a vertical view of native ads laid out in rows: create walks the items, starts a new
 * horizontal row every holderSize items and inflates each through NativeAdContainer. A click on an
 * item goes first to the ad listener, then to clickListener with the item's index.
 */
package com.support.google.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.support.google.ads.NativeAd;
import com.support.google.ads.NativeAds;

import java.util.List;

/**
 * several native ads in one view, {@code holderSize} a row
 */
public final class CombinedAdView extends LinearLayout {

    /**
     * told which item of the combined view was clicked
     */
    public interface ClickListener {

        void onItemClicked(int position);
    }

    private CombinedAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * @param layout     each item's layout
     * @param holderSize items a row
     * @param itemSize   each item's height
     */
    public static View create(Context context, NativeAds ads, int layout, int holderSize, int itemSize,
                              List<NativeAd> items, final NativeAd.NativeAdClickListener listener,
                              final ClickListener clickListener) {
        CombinedAdView view = new CombinedAdView(context);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // e.g. holderSize 3 and 7 items give rows of items 0-2, 3-5 and 6; holderSize 0 throws
            // on the first item, as i % 0 divides by zero.
            if (i % holderSize == 0) {
                row = new LinearLayout(context);
                view.addView(row);
            }
            // copied to a final local so each item's click listener keeps its own index.
            final int position = i;
            View item = NativeAdContainer.inflate(context, layout, items.get(i), new NativeAd.NativeAdClickListener() {

                @Override
                public void onNativeAdClicked(NativeAd nativeAd) {
                    if (listener != null) {
                        listener.onNativeAdClicked(nativeAd);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClicked(position);
                    }
                }
            });
            // width 0 with weight 1 splits the row evenly between its items, so a short last row
            // gives each item a wider share; a lone last item fills the row.
            row.addView(item, new LinearLayout.LayoutParams(0, itemSize, 1f));
        }
        return view;
    }
}
