package com.zalnera.download.provider;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the finished video files of a download directory. Unfinished ".pdd" files, the
 * ".downloads.index" file, its "temp" copy and directories are left out.
 */
public class LocalFileFilter implements FileFilter {
	private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".flv", ".mkv", ".avi", ".mov", ".m4v", ".ts", ".rmvb", ".wmv"};

	@Override
	public boolean accept(File file) {
		if (!file.isFile()) {
			return false;
		}
		String name = file.getName().toLowerCase();
		for (String extension : VIDEO_EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
