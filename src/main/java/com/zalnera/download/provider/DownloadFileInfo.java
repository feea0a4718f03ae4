package com.zalnera.download.provider;

import java.io.FileOutputStream;

/**
 * A save path picked by Helpers. filename is null when no path could be had (status 492).
 */
public class DownloadFileInfo {
	public String filename;

	public DownloadFileInfo(String filename, FileOutputStream stream, int status) {
		this.filename = filename;
	}
}
