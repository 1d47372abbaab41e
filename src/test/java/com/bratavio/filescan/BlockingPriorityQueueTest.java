package com.bratavio.filescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlockingPriorityQueueTest {

	@Test
	public void everyItemComesOutHighestPriorityFirst() {
		BlockingPriorityQueue q = new BlockingPriorityQueue();
		q.put("five", 5);
		q.put("one", 1);
		q.put("three", 3);
		q.put("one again", 1);
		assertEquals("five", q.take());
		assertEquals("three", q.take());
		assertEquals("one", q.take());
		assertEquals("one again", q.take());
		assertTrue(q.isEmpty());
	}

	@Test
	public void takeOnEmptyQueueGivesNullWhenInterrupted() {
		Thread.currentThread().interrupt();
		assertNull(new BlockingPriorityQueue().take());
	}
}
