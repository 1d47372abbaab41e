package com.bratavio.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.bratavio.host.AppHost;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS sending: the sender waits on a worker for the radio's sent report (and, after a failure, the delivery report). */
@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {

	private AppHost host;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
	}

	@After
	public void tearDown() {
		worker.shutdownNow();
		// The radio (SmsManager's shadow) outlives the test: the next one must not find this test's message.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		host.stop();
	}

	/** Sends on the worker, waits until the radio has the message and returns its sent report intent. */
	private PendingIntent send(String text, Future<?>[] result) throws Exception {
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		radio.clearLastSentMultipartTextMessageParams();
		result[0] = worker.submit((Callable<Integer>) () -> SmsSender.sendMessage(new SmsSender("5551234", text)));
		long end = System.currentTimeMillis() + 10000;
		while (radio.getLastSentMultipartTextMessageParams() == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		return radio.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
	}

	private int report(PendingIntent intent, int code, Future<?> result) throws Exception {
		intent.send(host.app, code, null);
		shadowOf(Looper.getMainLooper()).idle();
		return (Integer) result.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void sentReportGivesTheStatus() throws Exception {
		Future<?>[] result = new Future<?>[1];
		assertEquals(4, report(send("hello", result), -1, result[0]));
		assertEquals(7, report(send("hello", result), SmsManager.RESULT_ERROR_RADIO_OFF, result[0]));

		// A generic failure waits 30 s for a delivery report, then gives 0.
		PendingIntent sent = send("hello", result);
		sent.send(host.app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		Thread.sleep(50);
		assertFalse(result[0].isDone());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, (int) (Integer) result[0].get(10, TimeUnit.SECONDS));
	}

	@Test
	public void oneMessageIsSentAtATime() throws Exception {
		Future<?>[] result = new Future<?>[1];
		assertEquals(4, report(send("one", result), -1, result[0]));
		PendingIntent two = send("two", result); // the same sender again, waiting for its report
		ExecutorService other = Executors.newSingleThreadExecutor();
		try {
			Future<Integer> three = other.submit(() -> SmsSender.sendMessage(new SmsSender("5551234", "three")));
			Thread.sleep(200);
			ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
			assertEquals("two", radio.getLastSentMultipartTextMessageParams().getParts().get(0));
			assertEquals(4, report(two, -1, result[0]));
			long end = System.currentTimeMillis() + 10000;
			while (!"three".equals(radio.getLastSentMultipartTextMessageParams().getParts().get(0))
					&& System.currentTimeMillis() < end) {
				Thread.sleep(5);
			}
			assertEquals(4, report(radio.getLastSentMultipartTextMessageParams().getSentIntents().get(0), -1, three));
		} finally {
			other.shutdownNow();
		}
	}
}
