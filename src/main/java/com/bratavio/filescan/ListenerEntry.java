/*
 * Pairs a MessageHandler with the priority Notifier sorts it by and the Notifier that created it.
 */
package com.bratavio.filescan;

final class ListenerEntry {
	final Notifier owner;

	public ListenerEntry(Notifier owner, MessageHandler listener, int priority) {
		this.owner = owner;
		this.listener = listener;
		this.priority = priority;
	}

	public final MessageHandler getListener() {
		return listener;
	}

	public final int getPriority() {
		return priority;
	}

	private MessageHandler listener;
	private int priority;
} // end ListenerEntry class
