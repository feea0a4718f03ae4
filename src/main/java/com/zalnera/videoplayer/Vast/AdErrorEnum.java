/*
 * Error kinds with fixed codes that val() returns; for example, REQ_JP_FAIL gives 3.
 */
package com.zalnera.videoplayer.Vast;

/** 广告错误日志的错误类型(et) */
public enum AdErrorEnum {
	REQ_VAST_FAIL(1), REQ_THIRD_VAST_FAIL(2), REQ_JP_FAIL(3), REQ_THIRD_MONITOR_FAIL(4);

	private int value;

	private AdErrorEnum(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
