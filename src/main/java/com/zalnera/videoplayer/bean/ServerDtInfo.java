/*
 * Plain field holder for a server's id, host, and server and local times.
 */
package com.zalnera.videoplayer.bean;

public class ServerDtInfo {
	public String id;
	public int BWType;
	public String serverTime;
	public long lServerTime;
	public long lLocalTime;
	public String serverHost;
}
