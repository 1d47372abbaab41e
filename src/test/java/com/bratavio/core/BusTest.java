package com.bratavio.core;

import static org.junit.Assert.assertEquals;

import com.bratavio.filescan.MessageHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BusTest {
	private final List<Integer> calls = new ArrayList<>();

	private MessageHandler listener(int id, int answer) {
		return (message, data) -> {
			calls.add(id);
			return answer;
		};
	}

	@Test
	public void listenersRunByDescendingPriorityUntilOneConsumes() {
		DeltaListModule hub = DeltaListModule.getInstance();
		MessageHandler low = listener(1, 3), consumer = listener(2, 1), high = listener(3, 3);
		hub.register(low, 100);
		hub.register(high, 900);
		hub.register(consumer, 500);
		try {
			assertEquals(1, hub.handle(9, null));
			assertEquals(Arrays.asList(3, 2), calls);
			hub.unregister(consumer, 500);
			calls.clear();
			assertEquals(2, hub.handle(9, null));
			assertEquals(Arrays.asList(3, 1), calls);
		} finally {
			hub.unregister(low, 100);
			hub.unregister(high, 900);
			hub.unregister(consumer, 500);
		}
	}

	/** Notifier documents 2 when no listener consumes, even if every one answers 3. */
	@Test
	public void noListenerGives3AndUnconsumedGives2() {
		PassiveEngine engine = new PassiveEngine();
		assertEquals(3, engine.handle(1, null));
		MessageHandler notMine = listener(1, 3);
		engine.register(notMine, 1000);
		assertEquals(2, engine.handle(1, null));
		engine.unregister(notMine, 1000);
		assertEquals(3, engine.handle(1, null));
	}
}
