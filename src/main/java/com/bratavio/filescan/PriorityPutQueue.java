package com.bratavio.filescan;

/**
 * Queue whose items can be inserted with an explicit priority instead of a default one.
 */
public interface PriorityPutQueue extends Queue {

	/** Insert x with the given priority. */
	public abstract void put(Object x, int priority);

} // end PriorityPutQueue interface
