/*
 * Mutable holder for a download's type, url, path, retries and error code; both counters start at
 * zero.
 */
package com.zalnera.download.provider;

final class DownloadRecord {
	int type;
	String url;
	int retryCount = 0;
	int errorCode = 0;
	String path;
}
