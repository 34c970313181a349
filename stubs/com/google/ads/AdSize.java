// Stand-in for the ad SDK's banner sizes; only the banner size is used.
package com.google.ads;

public class AdSize {

	/**
	 * Holds no width or height, unlike the SDK's BANNER, which is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();
}
