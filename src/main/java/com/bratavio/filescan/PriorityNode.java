/*
 * Linked-list node that also carries a priority and its owning BlockingPriorityQueue, which orders
 * these nodes by priority, highest first.
 */
package com.bratavio.filescan;

public final class PriorityNode extends LinkedNode implements Prioritized {
	final BlockingPriorityQueue owner;

	public PriorityNode(BlockingPriorityQueue owner, Object x, int priority) {
		super(x);
		this.owner = owner;
		this.priority = priority;
	}

	public final int getPriority() {
		return priority;
	}

	private int priority;
} // end PriorityNode
