/*
 * Routes messages to handlers grouped by a delay value. Each group is a TimedVector of KeyWrapper
 * objects kept in descending hashSeed order. handle finds the group named by the delay passed as
 * its parameter and offers the message to that group's handlers in order until one returns 1.
 */
package com.bratavio.core;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Notifier;

import java.util.Hashtable;

public final class ListenerScheduler extends Notifier
{
	private static final ListenerScheduler instance;
	/**
	 * Keys are the delay written as a decimal string, such as "86400000".
	 */
	private Hashtable queuesByDelay;
	
	static
	{
		instance = new ListenerScheduler();
	}
	
	private ListenerScheduler()
	{
		queuesByDelay = new Hashtable();
		
	}
	
	public static final ListenerScheduler getInstance()
	{
		return instance;
	}
	
	private synchronized void removeListener(TimedVector queue, MessageHandler handler)
	{
		// Walking backwards keeps the unvisited indices stable while removing; every wrapper for
		// the handler is removed, whatever its seed.
		for (int i = queue.size() - 1; i >= 0; i--)
		{
			MessageHandler currentHandler = ((KeyWrapper)queue.elementAt(i)).wrapped;
			if (handler.equals(currentHandler))
				queue.removeElementAt(i);
		}
	}
	
	// keeps the queue ordered from highest to lowest priority
	private synchronized void insertByPriority(TimedVector queue, KeyWrapper wrapper)
	{
		int size = queue.size();
		for (int i = 0; i < size; i++)
		{
			KeyWrapper currentWrapper = (KeyWrapper)queue.elementAt(i);
			// A strictly greater seed goes first, so equal seeds keep arrival order: into [5,3] a
			// new 3 lands at the end, and a 4 lands at index 1.
			if (wrapper.hashSeed > currentWrapper.hashSeed)
			{
				queue.insertElementAt(wrapper, i);
				return;
			}
		}
		
		queue.addElement(wrapper);
	}
	
	// passes the message to the handlers queued under the given delay until one returns 1
	@Override
	public final int handle(int msgCode, Object msgParams)
	{
		// 4 is returned when no group exists for the delay or the group is empty.
		int result = 4;
		// The parameter must be a Long; anything else fails the cast.
		long delay = ((Long)msgParams).longValue();
		String delayStr = String.valueOf(delay);
		TimedVector queue = (TimedVector)queuesByDelay.get(delayStr);
		if (queue == null)
			return result;
		if (queue.size() <= 0)
			queuesByDelay.remove(delayStr);
		else
		{
			// A non-empty group starts at 3 and ends with the last handler's result.
			result = 3;
			for (int i = 0; i < queue.size() && result != 1; i++)
			{
				KeyWrapper wrapper = (KeyWrapper)queue.elementAt(i);
				MessageHandler handler = wrapper.wrapped;
				result = handler.handle(msgCode, msgParams);
			}
		}
		return result;
	}
	
	@Override
	public final void register(MessageHandler handler, int handlerId)
	{
		addListener(handler, handlerId, 86400000L);
	}
	
	public final void addListener(MessageHandler handler, int hashSeed, long delay)
	{
		// Zero or negative delays are ignored.
		if (delay > 0L)
		{
			String delayStr = String.valueOf(delay);
			TimedVector queue = (TimedVector)queuesByDelay.get(delayStr);
			if (queue == null)
			{
				queue = new TimedVector(delay, (byte)0);
				queuesByDelay.put(delayStr, queue);
			}
			if (!queue.contains(handler))
				insertByPriority(queue, new KeyWrapper(handler, hashSeed, (byte)0));
		}
	}
	
	@Override
	public final void unregister(MessageHandler handler, int hashSeed)
	{
		// Fixed to the same 86400000 that register uses, so only that group is searched; hashSeed
		// is not used.
		long delay = 0x5265c00L;
		if (delay > 0L)
		{
			String delayStr = String.valueOf(delay);
			TimedVector queue = (TimedVector)queuesByDelay.get(delayStr);
			if (queue != null)
			{
				removeListener(queue, handler);
				if (queue.size() == 0)
				{
					// An emptied group has its timer cancelled and is dropped, so a later
					// addListener creates a new group.
					TimedVector.cancelTimer(queue);
					queuesByDelay.remove(delayStr);
				}
			}
		}
	}
}
