package com.bratavio.core.util;

/**
 * A folder mark or unmark in FileExplorer that cannot be done. Unchecked, because the explorer's
 * mark methods declare nothing.
 */
public class FolderMarkException extends RuntimeException {
	public FolderMarkException() {
	}
}
