/*
 * Rejects names starting with a dot and the names asec and obb; accepts the rest.
 */
package com.bratavio.platform.util;

import java.io.File;
import java.io.FilenameFilter;

class MountDirFilter implements FilenameFilter {
	@Override
	public boolean accept(File directory, String name) {
		boolean exclude = (name.startsWith(".") || name.equals("asec") || name.equals("obb"));
		return !exclude;
	}
}
