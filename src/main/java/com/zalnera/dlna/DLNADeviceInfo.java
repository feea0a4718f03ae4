package com.zalnera.dlna;

/**
 * A device seen on the DLNA network, as DLNASdkService lists it by type (1 renderer, 2 server, 3 media shaker).
 */
public class DLNADeviceInfo {

	public String uuid;
	public String name;
	public String logo;
	public int type;

	public DLNADeviceInfo(String uuid, String name, String logo, int type) {
		this.uuid = uuid;
		this.name = name;
		this.logo = logo;
		this.type = type;
	}
}
