package com.ixraren.accountmanager.model;

/**
 * Intent action names. They use the com.suning.account prefix, not this class's com.ixraren package.
 */
public class SNAccountAction {
	/** login */
	public static final String SN_LOGIN_ACTION = "com.suning.account.action.LOGIN";
	/** login success */
	public static final String SN_LOGIN_SUCCESS_ACTION = "com.suning.account.action.LOGIN_SUCCESS";
	public static final String LOGIN_SUCCESS_KEY = "isLoginSuccess";
	/** logoff */
	public static final String SN_LOGOFF_ACTION = "com.suning.account.action.LOGOFF";

	public static final String SN_REGISTER_ACTION = "com.suning.account.action.REGISTER";
}
