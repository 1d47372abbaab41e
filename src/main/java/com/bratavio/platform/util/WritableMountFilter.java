/*
 * Narrows MountDirFilter to entries this process can also write to.
 */
package com.bratavio.platform.util;

import java.io.File;

final class WritableMountFilter extends MountDirFilter {
	@Override
	public final boolean accept(File dir, String name) {
		return super.accept(dir, name) && new File(dir, name).canWrite();
	}
}
