package com.zalnera.qos;

import android.os.SystemClock;

/**
 * Play quality of service: marks the moment each play (or quality change) starts.
 */
public class QosManager {

	private static final QosManager instance = new QosManager();

	private long playStartTime;

	public static QosManager getInstance() {
		return instance;
	}

	public void playStart() {
		playStartTime = SystemClock.elapsedRealtime();
	}
}
