/*
 * Owns one QhTimerReceiver built from the given value; cancel() forwards to its cancelAlarm().
 */
package com.bratavio.platform.util;

import com.bratavio.platform.components.receivers.QhTimerReceiver;

public final class TimerHandle
{

    private QhTimerReceiver timer;

    public TimerHandle(long l)
    {
        timer = new QhTimerReceiver(l);
    }

    public final void cancel()
    {
        timer.cancelAlarm();
    }
}
