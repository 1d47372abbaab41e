/*
 * Starts the scanning screen's background frame animation only when it is not already running, and
 * catches and prints any error, such as a background of the wrong type.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

final class ScanAnimationStarter
    implements Runnable
{
	final ScrScanning scanning;

    ScanAnimationStarter(ScrScanning scrscanning)
    {
        super();
        scanning = scrscanning;
    }

    @Override
    public final void run()
    {
        try
        {
            AnimationDrawable animationdrawable = (AnimationDrawable)scanning.animationView.getBackground();
            if(!animationdrawable.isRunning())
                animationdrawable.start();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
