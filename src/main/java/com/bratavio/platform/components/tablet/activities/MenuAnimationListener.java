/*
 * Tracks the sliding menu's open and close animations on the tablet menu screen, keeping
 * menuClickEnabled false from the start of an animation until it ends. The hideMenu flag chosen at
 * construction picks which end state onAnimationEnd applies.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.view.View;

import com.bratavio.platform.market.R;

final class MenuAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final TabletMenuActivity activity;
    /**
     * True when the listener ends a closing animation, false when it ends an opening one.
     */
    final boolean hideMenu;

    MenuAnimationListener(TabletMenuActivity tabletmenuactivity, boolean flag)
    {
        super();
        activity = tabletmenuactivity;
        hideMenu = flag;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.menuRootLayout.findViewById(R.id.rl_right);
        activity.menuClickEnabled = true;
        // The scroll bar, turned off while the menu was laid out, comes back once the slide has
        // finished.
        activity.slidingMenuList.setVerticalScrollBarEnabled(true);
        // Hiding sets the menu to GONE and resets the right pane's margins to zero. Showing
        // makes the mask visible to catch taps.
        if(hideMenu)
        {
            activity.leftMenuLayout.setVisibility(View.GONE);
            // The new params keep the pane's current measured width and height, so only the
            // margins change.
            activity.rightLayoutParams = new RelativeLayout.LayoutParams(((activity.rightLayout))
            		.getWidth(), activity.rightLayout.getHeight());
            activity.rightLayoutParams.setMargins(0, 0, 0, 0);
            activity.rightLayout.setLayoutParams(activity.rightLayoutParams);
        } else
        {
            activity.maskLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        activity.menuClickEnabled = false;
    }
}
