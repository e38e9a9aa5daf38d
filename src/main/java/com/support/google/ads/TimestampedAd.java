package com.support.google.ads;

/**
 * basic skeleton of a ad, provide {@code updateTimestamp} method
 */
public class TimestampedAd {

    public final void updateTimestamp() {
        timestamp = (int) (System.currentTimeMillis() / 1000);
    }

    int timestamp;
}
