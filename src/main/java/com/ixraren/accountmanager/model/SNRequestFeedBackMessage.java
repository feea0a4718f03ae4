package com.ixraren.accountmanager.model;

/**
 * Codes are offset by 1 << 22 (4194304), which keeps them apart from operation types 1 to 12. For
 * example, login success is 4194311. Items 10 and 11 use offsets 16 and 17, giving 4194320 and
 * 4194321.
 */
public class SNRequestFeedBackMessage {
	
	public static final String	SN_RET_CODE = "SNRetCode";
	
	/**1.network unusual*/
	public static final int	MSG_NETWORK_UNUSUAL = (1 << 22) + 1;
	/**2.protocol error*/
	public static final int	MSG_PROTOCOL_ERROR = (1 << 22) + 2;
	/**3.response from server failure.*/
	public static final int MSG_RESPONSE_FROM_SERVER_FAILURE = (1 << 22) + 3;
	/**4.data format from server error.*/
	public static final int MSG_DTAT_FROM_SERVER_ERROR = (1 << 22) + 4;
	/**5.get errorCode from server error.*/
	public static final int MSG_GET_ERRORCODE_ERROR = (1 << 22) + 5;
	/**6.error statusCode*/
	public static final int MSG_STATUS_CODE_ERROR = (1 << 22) + 6;
	/**7.login success*/
	public static final int MSG_LOGIN_SUCCESS = (1 << 22) + 7;
	/**8.logoff success*/
	public static final int MSG_LOGOFF_SUCCESS = (1 << 22) + 8;
	/**9.register success*/
	public static final int MSG_REGISTER_SUCCESS = (1 << 22) + 9;
	
	/**10.getVerCode success*/
	public static final int MSG_GETVERCODE_SUCCESS = (1 << 22) + 16;
	/**11.reset password success*/
	public static final int MSG_RESETPWD_SUCCESS = (1 << 22) + 17;
	
	/**12.phoneBack_token_0001_s*/
	public static final String PHONEBACK_TOKEN_NAMEERROR_S = "phoneBack_token_0001_s";
	/**13.phoneBack_token_0001_e*/
	public static final String PHONEBACK_TOKEN_NAMEERROR_E = "phoneBack_token_0001_e";
	/**14.phoneBack_token_0002_s*/
	public static final String PHONEBACK_TOKEN_EXPIRE_S = "phoneBack_token_0002_s";
	/**15.phoneBack_token_0002_e*/
	public static final String PHONEBACK_TOKEN_EXPIRE_E = "phoneBack_token_0002_e";
	/**16.phoneBack_token_0003_s*/
	public static final String PHONEBACK_TOKEN_NO_S = "phoneBack_token_0003_s";
	/**17.phoneBack_token_0003_e*/
	public static final String PHONEBACK_TOKEN_NO_E = "phoneBack_token_0003_e";

}
