package com.bratavio.executor;

/**
 * Contract for a task runner that is started, fed tasks and stopped again; execute() before
 * start() does nothing.
 */
public interface Executor
{
    /**
     * Starts this Executor. Starting an already started Executor
     * is valid and is a no-op.
     */
    void start();

    /**
     * Adds the specified task to this executor, to be executed
     * at its earliest opportunity. If the Executor is not started,
     * this is a no-op. A null task is ignored.
     */
    void execute(Runnable task);

    /**
     * Stops this Executor and interrupts its worker thread.
     */
    void stop();

}
