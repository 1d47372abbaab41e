/*
 * Runs submitted tasks one at a time, in queue order, on one worker thread that start() creates
 * along with a fresh queue. execute() only enqueues while running, and the worker loops taking and
 * running tasks until stop() clears the flag and interrupts it.
 */
package com.bratavio.executor;

import com.bratavio.filescan.BaseQueue;
import com.bratavio.filescan.Queue;

public final class SerialExecutor implements Executor, Runnable
{
    private Queue queue;
    /**
     * Volatile so that the loop in run(), which holds no lock, sees stop() clear it.
     */
    private volatile boolean running;
    private Thread thread;

    @Override
    public final synchronized void start()
    {
        if (!running)
        {
            queue = new BaseQueue();
            running = true;
            thread = new Thread(this, "SerialExecutorThread");
            thread.start();
        }
    }

    @Override
    public final void execute(Runnable runnable)
    {
        synchronized (this)
        {
            // The flag is checked under the lock, but the put below happens after the lock is
            // released.
            if (!running)
                return;
        }

        if (runnable != null)
            queue.put(runnable);
    }

    @Override
    public final synchronized void stop()
    {
        if (running)
        {
            running = false;
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public final void run()
    {
        while (running)
        {
            Runnable task = (Runnable)queue.take();
            if (task != null)
                task.run();
        }
    }
}
