/*
 * Stops the scanning screen's background frame animation. If the background is not an
 * AnimationDrawable or the view is absent, the error is printed and ignored.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

final class ScanAnimationStopper
    implements Runnable
{

    final ScrScanning scanning;

    ScanAnimationStopper(ScrScanning scrscanning)
    {
        super();
        scanning = scrscanning;
    }

    @Override
    public final void run()
    {
        try
        {
            ((AnimationDrawable)scanning.animationView.getBackground()).stop();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
