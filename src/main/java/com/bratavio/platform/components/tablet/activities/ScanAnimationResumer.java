/*
 * Starts the scanning screen's background frame animation. A background that is not an
 * AnimationDrawable, or any other failure, is printed and ignored.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

final class ScanAnimationResumer
    implements Runnable
{
    final ScrScanning scanning;

    ScanAnimationResumer(ScrScanning scrscanning)
    {
        super();
        scanning = scrscanning;
    }

    @Override
    public final void run()
    {
        try
        {
            ((AnimationDrawable)scanning.animationView.getBackground()).start();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
