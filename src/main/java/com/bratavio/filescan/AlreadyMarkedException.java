package com.bratavio.filescan;

import com.bratavio.core.util.FolderMarkException;

/**
 * Thrown by FileExplorer.markItem2 for a folder that is already marked.
 */
public final class AlreadyMarkedException extends FolderMarkException {
	public AlreadyMarkedException() {
	}
}
