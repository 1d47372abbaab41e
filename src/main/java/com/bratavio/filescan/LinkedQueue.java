/*
 * Thread-safe FIFO queue built as a circular singly linked list with a sentinel head. The last
 * node links back to head, and the queue is empty when tail is head.
 */
package com.bratavio.filescan;

public class LinkedQueue implements Queue {
	protected LinkedNode head, tail;

	public LinkedQueue() {
		head = tail = new LinkedNode(null);
		head.setNext(tail);
	}

	@Override
	public synchronized Object dequeue() {
		LinkedNode old_head = head.getNext();
		head.setNext(old_head.getNext());
		if (head.getNext() == head) {
			tail = head;
		}
		return old_head.getValue();
	}

	@Override
	public synchronized void enqueue(Object value) {
		LinkedNode old_tail = new LinkedNode(value);
		old_tail.setNext(head);
		tail.setNext(old_tail);
		tail = old_tail;
	}

	@Override
	public synchronized Object peek() {
		return head.getNext().getValue();
	}

	@Override
	public final synchronized boolean isEmpty() {
		return head == tail;
	}
}
