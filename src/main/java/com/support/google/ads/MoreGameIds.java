/*
 * Holds one int key taken from the hash code of a fixed string.
 */
package com.support.google.ads;

public final class MoreGameIds {

    public static final int moreGameKey = "moreGAme".hashCode();
}
