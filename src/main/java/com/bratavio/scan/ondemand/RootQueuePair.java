/*
 * Pairs a filesystem root path with the queue that feeds its files to the scanner. Equality and
 * the hash depend only on the root string.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.PriorityPutQueue;

/**
 * Associates a filesystem root with a scan item queue.
 */
public final class RootQueuePair {

	/** The root. */
	private String root;

	/** The queue. */
	private PriorityPutQueue queue;

	public RootQueuePair(String root, PriorityPutQueue queue) {
		this.root = root;
		this.queue = queue;
	}

	public final String getRoot() {
		return this.root;
	}

	public final PriorityPutQueue getQueue() {
		return this.queue;
	}

	@Override
	public final boolean equals(Object object) {
		boolean result;

		if (object instanceof RootQueuePair) {
			result = this.root.equals(((RootQueuePair) object).root);
		} else {
			// Any other object is compared by its toString(), so a String equal to the root
			// matches this pair. Passing null throws a NullPointerException.
			result = this.root.equals(object.toString());

			if (!result) {
				result = super.equals(object);
			}
		}

		return result;
	}

	@Override
	public final int hashCode() {
		return this.root.hashCode();
	}

	@Override
	public final String toString() {
		return "RootQueuePair { root:" + this.root + ", queue:"
				+ this.queue.toString() + " }";
	}

}

// end of file
