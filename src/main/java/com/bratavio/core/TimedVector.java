package com.bratavio.core;

import com.bratavio.platform.util.TimerHandle;

import java.util.Vector;

/**
 * Vector that owns a timer handle and treats an element as contained when it
 * equals the argument in either direction.
 */
final class TimedVector extends Vector {

    TimerHandle timer;

    private TimedVector(final long period) {
        super();
        this.timer = new TimerHandle(period);
    }

    TimedVector(final long period, final byte unused) {
        this(period);
    }

    /**
     * Cancels only the timer; the elements stay in the vector.
     */
    static void cancelTimer(final TimedVector vector) {
        vector.timer.cancel();
    }

    /**
     * An element matches when either its own equals or the argument's equals accepts the other, so
     * one-sided equality still counts as contained.
     */
    @Override
    public final boolean contains(final Object obj) {
        boolean retval = false;
        if (obj != null) {
            for (int i = 0; i < this.elementCount; i++) {
                if (this.elementData[i].equals(obj)) {
                    retval = true;
                    break;
                } else if (obj.equals(this.elementData[i])) {
                    retval = true;
                    break;
                }
            }
        } else {
            // A null argument matches only null elements, compared by identity.
            for (int i = 0; i < this.elementCount; i++) {
                if (this.elementData[i] == null) {
                    retval = true;
                    break;
                }
            }
        }
        return retval;
    }
}
