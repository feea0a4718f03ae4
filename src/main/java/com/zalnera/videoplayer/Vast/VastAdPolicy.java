/*
 * Two public fields with no defaults: policystr starts null and registTimeLength 0.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 广告策略：拼入VAST请求的参数串
 */
public class VastAdPolicy {
	public String policystr;
	public long registTimeLength;
}
