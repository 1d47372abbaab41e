/*
 * Holds items in one sub-queue per distinct priority, chaining the sub-queues in a circular list
 * of PriorityNodes behind a sentinel head, highest priority first. put finds or creates the node
 * for a priority and enqueues there. take drains the first sub-queue and unlinks its node once it
 * is empty. Both run under the shared lock.
 */
package com.bratavio.filescan;

public final class BlockingPriorityQueue extends BaseQueue
		implements
			Queue,
			PriorityPutQueue {

	public BlockingPriorityQueue() {
		// The sentinel holds no queue and links to itself, so put's scan ends when it wraps back
		// to head.
		head = tail = new PriorityNode(this, null, 0);
		head.setNext(tail);
	}

	public final Object take() {
		synchronized (lock) {
			Queue q = (Queue) super.peek();
			if (q == null) // interrupted while empty
				return null;
			Object x = q.take();
			if (q.isEmpty())
				super.dequeue();
			return x;
		}
	}

	public final void put(Object x) {
		if (x instanceof Prioritized)
			put(x, ((Prioritized) x).getPriority());
		else
			put(x, 0);
	}

	public final void put(Object x, int priority) {

		synchronized (lock) {
			PriorityNode p = (PriorityNode) head;
			Queue q;
			for (;;) {
				PriorityNode nxt = (PriorityNode) p.getNext();
				if (nxt == head) {
					q = new LinkedQueue();
					PriorityNode newNode = new PriorityNode(this, q, priority);
					newNode.setNext(head);
					p.setNext(newNode);
					tail = newNode;
					break;
				}
				if (priority == nxt.getPriority()) {
					q = (Queue) nxt.getValue();
					break;
				} else if (priority > nxt.getPriority()) {
					q = new LinkedQueue();
					PriorityNode newNode = new PriorityNode(this, q, priority);
					p.setNext(newNode);
					newNode.setNext(nxt);
					break;
				}
				p = nxt;
			}
			q.enqueue(x);
			lock.notify();
		}
	}

	public final Object peek() {
		synchronized (lock) {
			return ((Queue) super.peek()).peek();
		}
	}

} // end BlockingPriorityQueue class
