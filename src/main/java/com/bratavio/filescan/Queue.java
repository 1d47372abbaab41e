package com.bratavio.filescan;

/**
 * FIFO of objects. put and take are the blocking forms where a queue has them; by default they are
 * enqueue and dequeue.
 */
public interface Queue {

	public abstract void enqueue(Object x);

	public abstract Object dequeue();

	public abstract Object peek();

	public abstract boolean isEmpty();

	public default void put(Object x) {
		enqueue(x);
	}

	public default Object take() {
		return dequeue();
	}
} // end Queue interface
