/*
 * Holds the VAST slot ids as constants, which AdPosition copies.
 */
package com.zalnera.videoplayer.Vast;

public class VendorAdUtil {

	/** VAST广告位id */
	public static class Vast {
		public static final String VAST_PREROLL_AD = "300001";
		public static final String VAST_PAUSE_AD = "300002";
	}
}
