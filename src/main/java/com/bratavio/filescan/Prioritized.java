package com.bratavio.filescan;

/**
 * BlockingPriorityQueue.put(Object) uses this value; other objects get priority 0.
 */
public interface Prioritized {

	public abstract int getPriority();
} // end Prioritized interface
