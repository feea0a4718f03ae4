package com.ixraren.accountmanager.model;

public final class  SNAccountConfig {
	/**
	 * account type
	 */
	public static final String ACCOUNT_TYPE = "com.ixraren";
	
	public static final String TOKEN_TYPE_CURRENT = "PPTV_TOKEN_ACCESS";
	/** relogin to obtain the token */
	public static final String TOKEN_RELOGIN = "token_relogin";
	public static final String INTENT_RELOGIN = "intent_relogin";
	/**
	 * Bundle key for the relogin error code. The codes below are compared as strings, and "0" is
	 * what yields a token.
	 */
	public static final String ERROR_CODE_RELOGIN = "errorCode_relogin";
	public static final String ERROR_CODE_SUCCESS_RELOGIN = "0";
	public static final String ERROR_CODE_PWD_ERROR_RELOGIN = "18";
	public static final String ERROR_CODE_ACCOUNT_LOCK_ERROR_RELOGIN = "15";
	
	/**
	 * Renaming this preference file leaves previously stored status behind.
	 */
	public static final String FILE_XML_NAME = "account_status_info";
	public static final String ACCOUNT_STATUS = "account_status";
	public static final String AES_KEY = "AES_KEY_PLACEHOLDER";

	public static final String SN_PACKAGE_NAME = "com.ixraren.account";
	// apps sharing the account; while one of them is running, a checked
	// logoff is skipped.
	public static final String[] SN_ACCOUNT_APPLIST_PKG = {
			"com.suning.tv.ebuy", "com.sn.cloudgallery" };

	public static final String DEBUG_TAG = "snaccountJar";
}
