/*
 * Abstract serializable base that holds an error code and message. deepClone copies the whole
 * object graph by writing this object to an in-memory Java serialization stream and reading it
 * back.
 */
package com.zalnera.videoplayer.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class BaseModel implements Serializable {

	private int errorCode;

	private String message;

	public BaseModel() {
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Declaring toString abstract again forces each concrete subclass to supply its own.
	 */
	public abstract String toString();

	/**
	 * The copy works only if every object reachable from this one is Serializable. On any
	 * exception it logs and returns null, so callers must check for null before casting the result
	 * to the subclass type.
	 */
	public Object deepClone() {
		ByteArrayOutputStream bo = null;
		ObjectOutputStream oo = null;
		ByteArrayInputStream bi = null;
		ObjectInputStream oi = null;
		Object result = null;
		try {
			bo = new ByteArrayOutputStream();
			oo = new ObjectOutputStream(bo);
			oo.writeObject(this);
			bi = new ByteArrayInputStream(bo.toByteArray());
			oi = new ObjectInputStream(bi);
			result = oi.readObject();
		} catch (Exception e) {
			Log.e("pptv_sdk", "deepClone failed: " + e.toString());
			result = null;
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the
			// remaining ones be closed.
			try {
				if (oi != null) {
					oi.close();
				}
			} catch (Exception igx) {
				Log.e("pptv_sdk", "oi.close failed: " + igx.toString());
			}
			try {
				if (bi != null) {
					bi.close();
				}
			} catch (Exception igx) {
				Log.e("pptv_sdk", "bi.close failed: " + igx.toString());
			}
			try {
				if (oo != null) {
					oo.close();
				}
			} catch (Exception igx) {
				Log.e("pptv_sdk", "oo.close failed: " + igx.toString());
			}
			try {
				if (bo != null) {
					bo.close();
				}
			} catch (Exception igx) {
				Log.e("pptv_sdk", "bo.close failed: " + igx.toString());
			}
		}
		return result;
	}
}
