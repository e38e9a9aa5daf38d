/*
 * Marker type over Ad that VideoAds requires of its platform classes.
 */
package com.support.google.ads;

public interface VideoAd extends Ad {
}
