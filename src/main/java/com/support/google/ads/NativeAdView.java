/*
 * An ad that can also supply an Android View to display.
 */
package com.support.google.ads;

import android.view.View;

public interface NativeAdView extends Ad {

    View getView();
}
