/*
 * Carries a response payload as a string, with its org.apache.http headers, an expire value and an
 * int code that classifies how a request failed. Error code, message and deepClone come from
 * BaseModel.
 */
package com.zalnera.videoplayer.model;

import java.io.Serializable;

import org.apache.http.Header;

public class BaseLocalModel extends BaseModel implements Serializable {

	private long expire;
	private String data;
	private Header[] headers;
	/**
	 * These codes are plain ints. setExpType stores any int without checking it against them.
	 */
	public static final int NO_EXP = -1;// no exception
	public static final int CONN_TIMEOUT_EXP = 0;// connection timeout
	public static final int IO_EXP = 1;  // IOException
	public static final int EXP = 2;// exception other than SocketTimeoutException and IOException.
	public static final int CLIENTPROTOCOL_EXCEPTION = 3;
	public static final int SOC_TIMEOUT_EXP = 4; //Failed to read response from server
	/**
	 * Defaults to NO_EXP, so a new instance reports no failure until setExpType is called.
	 */
	private int expType = NO_EXP;

	public BaseLocalModel() {

	}
	public void setExpire(long expire) {
		this.expire = expire;
	}

	public long getExpire() {
		return expire;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return null;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public int getExpType() {
		return expType;
	}

	public void setExpType(int expType) {
		this.expType = expType;
	}

}
