package com.bratavio.filescan;

/**
 * Blocking FIFO: a ring after a sentinel head, as in LinkedQueue, guarded by lock. peek and take
 * wait while the queue is empty and return null when the waiting thread is interrupted.
 */
public class BaseQueue implements Queue {
	protected LinkedNode head, tail;
	protected Object lock = new Object();

	public BaseQueue() {
		head = tail = new LinkedNode(null);
		head.setNext(tail);
	}

	public void put(Object x) {
		synchronized (lock) {
			LinkedNode node = new LinkedNode(x);
			node.setNext(head);
			tail.setNext(node);
			tail = node;
			lock.notifyAll();
		}
	}

	/** Goes through put, so a subclass's put decides where x goes. */
	public void enqueue(Object x) {
		put(x);
	}

	/** Does not wait: on an empty queue it returns null. */
	public Object dequeue() {
		synchronized (lock) {
			LinkedNode first = head.getNext();
			head.setNext(first.getNext());
			if (head.getNext() == head)
				tail = head;
			return first.getValue();
		}
	}

	public Object peek() {
		synchronized (lock) {
			return awaitItem() ? head.getNext().getValue() : null;
		}
	}

	public Object take() {
		synchronized (lock) {
			return awaitItem() ? dequeue() : null;
		}
	}

	public boolean isEmpty() {
		synchronized (lock) {
			return head == tail;
		}
	}

	/** Called holding lock; false when interrupted while waiting. */
	private boolean awaitItem() {
		try {
			while (head == tail)
				lock.wait();
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}
} // end BaseQueue class
