/*
 * SDK feature flags whose values are distinct powers of two, so several can be OR-ed into one
 * mask.
 */
package com.zalnera.sdk;

public enum SDKType {
	DLNA_DMC(1),DLNA_DMP(2),DLNA_DMR(4),DLNA_DMS(8),DLNA_DMT(16),NO_PPMEDIA_PLAYER(32);

	private int value;

	SDKType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
