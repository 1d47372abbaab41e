/*
 * Keeps MessageHandlers in a Vector ordered by descending priority and offers each event to them
 * in that order. register skips a handler already present by equals, unregister drops the first
 * equal entry, and handle stops at the first handler that returns 1. Exceptions inside these
 * methods are logged under QH_NOTIFIER and not rethrown.
 */
package com.bratavio.filescan;

import java.util.Vector;

public class Notifier {

	private Vector listeners = new Vector();

	private boolean isRegistered(MessageHandler qhListener) {
		try {
			int len = listeners.size();
			for (int i = 0; i < len; i++) {
				if (qhListener
						.equals(((ListenerEntry) listeners.elementAt(i)).getListener()))
					return true;
			}
		} catch (Exception e) {
			Logger.log("QH_NOTIFIER", 5,
					"_CheckAlreadyRegistered(qhListener, priority)", e);
		}
		return false;
	}

	/**
	 * Returns 3 when no handlers are registered, 1 as soon as one handler returns 1, and 2 when
	 * none does or an exception is caught.
	 */
	public int handle(int QH_EVENT, Object eventObject) {

		try {
			int len = listeners.size();
			if (len == 0) {
				return 3;
			}

			for (int i = 0; i < len; i++) {
				if (((ListenerEntry) listeners.elementAt(i)).getListener()
						.handle(QH_EVENT, eventObject) == 1) {
					return 1;
				}
			}
		} catch (Exception e) {
			Logger.log("QH_NOTIFIER", 5,
					"eventNotify(qhEvent, eventObject)", e);
		}

		return 2;
	}

	public void register(MessageHandler qhListener, int priority) {
		try {
			if (!isRegistered(qhListener)) {
				ListenerEntry listener = new ListenerEntry(this, qhListener,
						priority);
				int len = listeners.size();
				if (len != 0) {
					int i = 0;
					int j = 1;
					// keep the listeners ordered by descending priority
					for (; j < len; j++, i++) {
						ListenerEntry listenerEntry1 = (ListenerEntry) listeners
								.elementAt(i);
						ListenerEntry listenerEntry2 = (ListenerEntry) listeners
								.elementAt(j);
						// Inserts between the first adjacent pair that brackets priority: with
						// [5,3], priority 4 goes to index 1, giving [5,4,3].
						if (priority <= listenerEntry1.getPriority()
								&& priority >= listenerEntry2.getPriority()) {
							listeners.insertElementAt(listener, j);
							return;
						}
					}

					// No bracketing pair was found, so priority lies above the first entry or
					// below the last, and i now indexes the last entry: 6 into [5,3] lands at
					// index 0, while 1 is appended.
					if (priority > ((ListenerEntry) listeners.elementAt(i))
							.getPriority()) {
						listeners.insertElementAt(listener, 0);
					} else {
						listeners.addElement(listener);
					}
				} else {
					listeners.addElement(listener);
				}
			}
		} catch (Exception e) {
			Logger.log("QH_NOTIFIER", 5,
					"registerListener(qhListener, priority)", e);
		}
	}

	public void unregister(MessageHandler qhListener, int priority) {
		try {
			int len = listeners.size();
			for (int i = 0; i < len; i++) {
				if (((ListenerEntry) listeners.elementAt(i)).getListener()
						.equals(qhListener)) {
					listeners.removeElementAt(i);
					return;
				}
			}
		} catch (Exception e) {
			Logger.log("QH_NOTIFIER", 5,
					"unRegisterListener(qhListener, priority)", e);
		}
	}

} // end Notifier class
