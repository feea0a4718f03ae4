/*
 * Accepts only regular files whose names end with the given suffix, case-sensitively, so a
 * directory named x.log is rejected.
 */
package com.zalnera.log;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilenameFilter implements FilenameFilter {
	final private String suffix;

	SuffixFilenameFilter(final String suffix) {
		this.suffix = suffix;
	}

	@Override
	public final boolean accept(final File dir, final String name) {
		if (new File(dir, name).isFile() && name.endsWith(this.suffix)) {
			return true;
		}
		return false;
	}
}
