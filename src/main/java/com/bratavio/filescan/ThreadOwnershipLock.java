/*
 * Mutex that records its owning thread and blocks other threads with wait and notify on itself.
 */
package com.bratavio.filescan;

/**
 * ThreadOwnershipLock is a re-entrant lock implementation that can be "owned"
 * by a thread
 * 
 */
public final class ThreadOwnershipLock {
	private int holdCount = 0;
	private Thread owner;
	/**
	 * A thread that is never started, used as the unowned marker. Comparisons are by identity
	 * because Thread does not override equals.
	 */
	private static final Thread noOwner = new Thread();

	public ThreadOwnershipLock() {
		owner = noOwner;
	}

	private synchronized boolean isOwnedBy(Thread t) {
		return owner.equals(t);
	}

	private synchronized boolean isUnowned() {
		return owner.equals(noOwner);
	}

	private synchronized boolean isOwnedByCurrentThread() {
		return isOwnedBy(Thread.currentThread());
	}

	/**
	 * Claims the lock only if nobody owns it at this moment, and otherwise returns false at once
	 * without waiting.
	 */
	public final synchronized boolean tryLock() {
		if (isUnowned()) {
			return lock();
		}
		return false;
	}

	/**
	 * Locks the mutex
	 */
	public final synchronized boolean lock() {
		boolean locked = true;
		if (!isOwnedByCurrentThread()) {
			// holdCount counts the owner plus waiting threads, not nested locks. A thread that
			// already owns the lock gets true with no change to the count, so a single unlock
			// releases it. Any thread that finds the count above zero waits.
			if (holdCount++ > 0) {
				try {
					wait();
				} catch (InterruptedException ie) {
					// An interrupted waiter withdraws its count and reports failure instead of
					// taking ownership.
					holdCount--;
					return false;
				}
			}
			owner = Thread.currentThread();
		}
		return locked;
	}

	/**
	 * Unlocks the mutex
	 */
	public final synchronized void unlock() {
		if (owner.equals(Thread.currentThread())) {
			owner = noOwner;
			// Releasing drops the owner's count, and if threads are still counted, one of them is
			// woken to take ownership.
			if (--holdCount > 0) {
				notify();
			}
		}
	}
}
