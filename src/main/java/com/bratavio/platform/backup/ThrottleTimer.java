package com.bratavio.platform.backup;

/**
 * ThrottleTimer slows down a transfer by sleeping for a quarter of the time
 * elapsed since its previous tick.
 */
public final class ThrottleTimer {
	protected long startTime;
	protected int retryCount = 0;
	protected long lastTick;

	public ThrottleTimer() {
		this(System.currentTimeMillis());
	}

	private ThrottleTimer(final long startTime) {
		this.startTime = startTime;
		this.lastTick = startTime;
	}

	/**
	 * Sleeps for a quarter of the time since the last tick, e.g. 400 ms since the last tick gives
	 * a 100 ms sleep. A new timer starts counting from its construction.
	 */
	public final void throttle() {
		final long currentTickTime = System.currentTimeMillis();
		final long tickInterval = currentTickTime - lastTick;
		final long timeElapsed = startTime;
		long waitTime = 0L;
		if (retryCount == 0)
			waitTime = (long) (0.25 * tickInterval);
		else
			waitTime = (long) (0.25 * tickInterval);
		try {
			// An interrupt ends the sleep early, and lastTick still advances.
			Thread.sleep(waitTime);
		} catch (final InterruptedException e) {
			// do nothing
		}
		lastTick = currentTickTime;

	}
}
