package com.ixraren.accountmanager.model;

/**
 * DEFAULT_REQUEST_TYPE is 1 << 0 = 1, the same value as POST_REQUEST_TYPE.
 */
public class SNRequestType {
	/** http post request */
	public static final int POST_REQUEST_TYPE = 1;
	/** http get request */
	public static final int GET_REQUEST_TYPE = 2;

	/** post request is default */
	public static final int DEFAULT_REQUEST_TYPE = 1 << 0;
}
