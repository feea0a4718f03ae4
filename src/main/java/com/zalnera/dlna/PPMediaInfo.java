/*
 * Carries one DLNA media item's play id as a public string.
 */
package com.zalnera.dlna;

public class PPMediaInfo {
	public String playid;
}
