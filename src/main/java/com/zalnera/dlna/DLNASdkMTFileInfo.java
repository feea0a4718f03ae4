/*
 * Plain holder for one transfer's state, with speed and sizes as strings.
 */
package com.zalnera.dlna;

public class DLNASdkMTFileInfo {
	
	public int TransportState;
	public String TransportSpeed;
	public String TransportTotalSize;
	public String TransportReceiveSize;
}
