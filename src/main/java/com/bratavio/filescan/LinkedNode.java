package com.bratavio.filescan;

/**
 * One link of a queue's ring: a value and the node after it.
 */
public class LinkedNode {
	private Object value;
	private LinkedNode next;

	public LinkedNode(Object value) {
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}

	public final LinkedNode getNext() {
		return next;
	}

	public final void setNext(LinkedNode next) {
		this.next = next;
	}
} // end LinkedNode class
