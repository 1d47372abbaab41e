/*
 * Unchecked exception for when a browse is requested before any path is set.
 */
package com.bratavio.filescan;

public final class PathNullException extends RuntimeException {
	public PathNullException() {
	}

	@Override
	public final String toString() {
		return "Current path is null.";
	}
}
