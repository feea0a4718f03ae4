package com.zalnera.download.extend;

/**
 * Decides, per task, whether the service shows its download notification: makeNotification
 * returns 0 for none, any other value to show it.
 */
public abstract class BaseNotificationHandler {

	public abstract int makeNotification();
}
