/*
 * Runnable that performs one blocking DACService.sendGetRequest with the values captured at
 * construction, on whichever thread runs it.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.dac.logclient.DataLogSource;

class SendTask implements Runnable {

	private final DacBaseInfo info;
	private final DataLogSource from;
	private final String tag;
	private final DACService sDACService;

	SendTask(DACService sDACService, DacBaseInfo info, DataLogSource from,
			String tag) {
		this.sDACService = sDACService;
		this.info = info;
		this.from = from;
		this.tag = tag;
	}

	public void run() {
		DACService.sendGetRequest(info, from, tag);
	}

}
