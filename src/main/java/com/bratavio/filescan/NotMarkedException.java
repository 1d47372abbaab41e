package com.bratavio.filescan;

import com.bratavio.core.util.FolderMarkException;

/**
 * Thrown by FileExplorer.unmarkItem2 for a folder that is not marked.
 */
public final class NotMarkedException extends FolderMarkException {
	public NotMarkedException() {
	}
}
