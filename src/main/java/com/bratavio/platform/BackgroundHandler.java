/*
 * Runs one looper thread and publishes its Handler through a static volatile field. getHandler()
 * blocks on the lock until run(), on that thread, has created the handler and called notify.
 * startThread() must therefore be called before any caller can get a handler.
 */
package com.bratavio.platform;

import android.os.Handler;
import android.os.Looper;

public final class BackgroundHandler implements Runnable
{
    private static
    final Object lock = new Object();

    private static
    volatile Handler handler;

    public static
    final Handler getHandler()
    {
        if ( handler == null )
        {
            synchronized ( lock )
            {
                while ( handler == null )
                {
                    try
                    {
                        lock.wait();
                    }
                    catch ( InterruptedException e )
                    {
                        // If the waiting thread is interrupted, the wait stops and the method may
                        // return null.
                        break;
                    }
                }
            }
        }

        return handler;
    }


    static
    void startThread()
    {
        new Thread ( new BackgroundHandler (), "BackgroundHandlerThread" ).start();
    }


    @Override
    public final
    void run()
    {
        Looper.prepare();

        synchronized ( lock )
        {
            handler = new Handler ();

            lock.notify ();
        }

        Looper.loop ();
    }
}
