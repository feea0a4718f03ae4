/*
 * Carries the total and finished ad counts under keys maxc and fcnt, with the play endpoint prefix
 * from getBaseLogUrl.
 */
package com.zalnera.videoplayer.Vast;

public class AdPlayLog extends BaseBipLog {

	@BipLogField("maxc")
	private int adTotalCount;
	
	@BipLogField("fcnt")
	private int adFinishCount;

	public void setAdTotalCount(int adTotalCount) {
		this.adTotalCount = adTotalCount;
	}

	public void setAdFinishCount(int adFinishCount) {
		this.adFinishCount = adFinishCount;
	}

	@Override
	public String getBaseLogUrl() {
		return "http://ads.example/play/1.html?";
	}
}
