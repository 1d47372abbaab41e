/*
 * Starts the frame animation set as the background of the scanning screen's animationView. Any
 * failure, such as a background that is not an AnimationDrawable, is caught and printed.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

final class ScanAnimationRestarter
    implements Runnable
{

    final ScrScanning scanning;

    ScanAnimationRestarter(ScrScanning scrscanning)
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
            animationdrawable.start();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
