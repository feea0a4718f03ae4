/*
 * Contract for clearing stored rows in one call.
 */
package com.zalnera.download.data.database;

public interface DbDelHelper {
	public void deleteAll();
}
