/*
 * Collects ad error details for a BipLog report: each private field carries the short key named in
 * its BipLogField annotation, callers fill the fields through setters, and getBaseLogUrl supplies
 * the error endpoint prefix, which ends in '?' so query parameters can follow.
 */
package com.zalnera.videoplayer.Vast;

public class AdErrorLog extends BaseBipLog {

	/**
	 * 错误类型
	 */
	@BipLogField("et")
	private int errorType;
	
	/**
	 * 应显示的广告数
	 */
	@BipLogField("cnt")
	private int count;
	
	/**
	 * 请求服务端的url
	 */
	@BipLogField("rqul")
	private String reqUrl;
	
	/**
	 * http请求返回的错误码。
	 */
	@BipLogField("rqcd")
	private String rspCode;
	
	/**
	 * 实际的物料请求url
	 */
	@BipLogField("mul")
	private String mtrUrl;
	
	/**
	 * 播放的物料类型
	 */
	@BipLogField("mtp")
	private String mtrType;
	
	/**
	 * 异常code
	 */
	@BipLogField("aid")
	private String throwCode;
	
	/**
	 * 是否应该已经是本地播放：
	 * 0：不是
	 * 1：是
	 */
	@BipLogField("lc")
	private int isLocalPlay;
	
	/**
	 *  播放端报的错误，引起的原因 
	 */
	@BipLogField("rsn")
	private String playErrorMsg;
	
	/**
	 *  其他的错误信息
	 */
	@BipLogField("errmsg")
	private String otherErrorMsg;

	/**
	 * The error type is stored as-is under key et, with no range check.
	 */
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	/**
	 * setCnt writes the count field, which is logged under key cnt.
	 */
	public void setCnt(int count) {
		this.count = count;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public void setMtrUrl(String mtrUrl) {
		this.mtrUrl = mtrUrl;
	}

	public void setMtrType(String mtrType) {
		this.mtrType = mtrType;
	}

	public void setThrowCode(String throwCode) {
		this.throwCode = throwCode;
	}

	/**
	 * The field comment gives 0 for not local and 1 for local, but any int is accepted.
	 */
	public void setIsLocalPlay(int isLocalPlay) {
		this.isLocalPlay = isLocalPlay;
	}

	public void setPlayErrorMsg(String playErrorMsg) {
		this.playErrorMsg = playErrorMsg;
	}

	public void setOtherErrorMsg(String otherErrorMsg) {
		this.otherErrorMsg = otherErrorMsg;
	}

	@Override
	public String getBaseLogUrl() {
		return "http://ads.example/err/1.html?";
	}
}
