/*
 * Defines integer error codes for the video player as public static final constants, grouped by
 * where a failure arises, with three-digit codes in the 410s, 420s, 430s, 460s and 470s. Because
 * they are compile-time constants, callers inline the values, so any change needs those callers
 * recompiled.
 */
package com.zalnera.videoplayer;

public class PlayerErrorCode {

	/**
	 * Lies outside every grouped range, so it cannot clash with them.
	 */
	public final static int ERROR_OTHER = 1;

	// 获取视频详情error
	public final static int ERROR_DETAIL = 410;
	public final static int ERROR_DETAIL_RESPONSE = 411;
	public final static int ERROR_DETAIL_TIMEOUT = 412;
	public final static int ERROR_DETAIL_PARSE = 413;
	public final static int ERROR_DETAIL_BADREQUSET = 414;

	// 盒子播放error
	public final static int ERROR_BOXPLAY_OTHER = 420;
	public final static int ERROR_BOXPLAY_RESPONSE = 421;
	/**
	 * These four-digit codes add a last digit 1 to 6 after the prefix 422, so 4221 through 4226
	 * name specific network and server failures.
	 */
	public final static int ERROR_BOXPLAY_REQUEST_TIMEOUT = 4221;
	public final static int ERROR_BOXPLAY_NETWORK_UNREACHABLE = 4222;
	public final static int ERROR_BOXPLAY_NOT_FOUND = 4223;
	public final static int ERROR_BOXPLAY_SERVICE_UNAVAILABLE = 4224;
	public final static int ERROR_BOXPLAY_CONNECTION_REFUSED = 4225;
	public final static int ERROR_BOXPLAY_INTERNAL_SERVER_ERROR = 4226;
	/**
	 * Numbering goes back to three digits here, continuing the 420s range.
	 */
	public final static int ERROR_BOXPLAY_PARSE = 423;
	public final static int ERROR_BOXPLAY_BADREQUEST = 424;
	public final static int ERROR_BOXPLAY_FORBIDDON = 425;
	public final static int ERROR_BOXPLAY_ERROR2 = 426;

	// 虚拟代理 error
	public final static int ERROR_VIRTUAL_OTHER = 430;
	public final static int ERROR_VIRTUAL_RESPONSE = 431;
	public final static int ERROR_VIRTUAL_TIMEOUT = 432;
	public final static int ERROR_VIRTUAL_PARSE = 433;
	public final static int ERROR_VIRTUAL_BADREQUEST = 434;

	// 播放器error
	public final static int ERROR_PLAYER_OTHER = 460;
	public final static int ERROR_PLAYER_NONETWORK = 461;

	// 联通error
	public final static int ERROR_UNICOM_NOPLAYURL = 473;
	public final static int ERROR_UNICOM_PLAYERR = 474;
	/**
	 * Uses the same scheme under the prefix 472, giving 4721 through 4726.
	 */
	public final static int ERROR_UNICOM_REQUEST_TIMEOUT = 4721;
	public final static int ERROR_UNICOM_NETWORK_UNREACHABLE = 4722;
	public final static int ERROR_UNICOM_NOT_FOUND = 4723;
	public final static int ERROR_UNICOM_SERVICE_UNAVAILABLE = 4724;
	public final static int ERROR_UNICOM_CONNECTION_REFUSED = 4725;
	public final static int ERROR_UNICOM_INTERNAL_SERVER_ERROR = 4726;
	public final static int ERROR_UNICOM_FLOW_OVER = 475;

}
