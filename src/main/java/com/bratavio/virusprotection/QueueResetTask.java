/*
 * Swaps the worker's request queue for a new, empty one when the worker thread takes this task
 * from the queue.
 */
package com.bratavio.virusprotection;

import com.bratavio.filescan.BlockingPriorityQueue;

final class QueueResetTask implements Runnable
{
    final ScanWorker worker;

    QueueResetTask(ScanWorker worker)
    {
        this.worker = worker;
    }

    @Override
    public final void run()
    {
        worker.scanner = new BlockingPriorityQueue();
    }
}
