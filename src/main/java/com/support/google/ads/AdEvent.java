/*
 * Carries one ad event as an integer type code paired with an integer value.
 */
package com.support.google.ads;

public final class AdEvent {
	
	/**
	 * Type codes are String hash codes, so each is a fixed int derived from its name.
	 */
	public static final int EVENT_DOWNLOAD = "download".hashCode();
	public static final int EVENT_SHOW = "show".hashCode();
	
	public int type;
	public int value;
	
	public AdEvent(int type, int value) {
		this.type = type;
		this.value = value;
	}
}
