package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import java.net.InetAddress;

/**
 * Resolves one host name in the background for DnsTest; the address stays null until resolved.
 */
public class DnsResolveTask implements Runnable {

	private final String host;

	private volatile InetAddress address;

	public DnsResolveTask(DnsTest test, String host) {
		this.host = host;
	}

	@Override
	public void run() {
		try {
			address = InetAddress.getByName(host);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}

	public InetAddress getAddress() {
		return address;
	}
}
