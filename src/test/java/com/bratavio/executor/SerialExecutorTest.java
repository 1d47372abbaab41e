package com.bratavio.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SerialExecutorTest {

	@Test
	public void runsTasksOneAtATimeInSubmissionOrder() throws Exception {
		SerialExecutor executor = new SerialExecutor();
		List<Integer> order = Collections.synchronizedList(new ArrayList<>());
		AtomicInteger running = new AtomicInteger(), mostAtOnce = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(4);
		executor.start();
		for (int i = 0; i < 4; i++) {
			final int n = i;
			executor.execute(() -> {
				mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
				order.add(n);
				running.decrementAndGet();
				done.countDown();
			});
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		executor.stop();
		assertEquals(Arrays.asList(0, 1, 2, 3), order);
		assertEquals(1, mostAtOnce.get());
	}
}
