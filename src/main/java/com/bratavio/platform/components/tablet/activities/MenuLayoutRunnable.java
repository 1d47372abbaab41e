/*
 * Lays out the tablet menu screen on the UI thread. It looks up the root, left menu, mask, right
 * pane and menu list views, stores them on the activity, wires the mask and list to the activity's
 * handlers, and fills the list through MenuItemAdapter. It then pushes the right pane over by the
 * left menu's width so the menu shows beside it, with the mask visible over the pane.
 */
package com.bratavio.platform.components.tablet.activities;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.view.View;

import com.bratavio.platform.market.R;

final class MenuLayoutRunnable
    implements Runnable
{

    final MenuSetupRunnable parent;

    MenuLayoutRunnable(MenuSetupRunnable menusetuprunnable)
    {
        super();
        parent = menusetuprunnable;
    }

    @Override
    public final void run()
    {
        parent.activity.rootLayout = (RelativeLayout)parent.activity.findViewById(R.id.rl_root);
        parent.activity.leftMenuLayout = (RelativeLayout)parent.activity.findViewById(R.id.ll_lhs_menu);
        parent.activity.maskLayout = (FrameLayout)parent.activity.findViewById(R.id.fl_mask);
        parent.activity.maskLayout.setOnClickListener(parent.activity);
        parent.activity.maskLayout.setVisibility(View.VISIBLE);
        parent.activity.rightLayout = (RelativeLayout)parent.activity.findViewById(R.id.rl_right);
        parent.activity.slidingMenuList = (ListView)parent.activity.findViewById(R.id.lv_sliding_menu);
        parent.activity.slidingMenuList.setAdapter(new MenuItemAdapter(parent.activity, parent.activity, R.layout.tablet_custom_list_item, parent.activity.buildMenuItems()));
        parent.activity.slidingMenuList.setOnItemClickListener(parent.activity);
        // The scroll bar stays off until MenuAnimationListener turns it back on after a slide.
        parent.activity.slidingMenuList.setVerticalScrollBarEnabled(false);
        parent.activity.leftMenuLayout.setVisibility(View.VISIBLE);
        int i = parent.activity.leftMenuLayout.getWidth();
        // fall back to a default menu width when the layout has not been measured yet
        if(i == 0)
            i = 300;
        parent.activity.rootLayout.setBackgroundDrawable(parent.activity.getResources().getDrawable(R.drawable.tablet_backrepeat_dark));
        parent.activity.leftMenuLayout.setVisibility(View.VISIBLE);
        parent.activity.rightLayoutParams = new RelativeLayout.LayoutParams(((parent.activity.rightLayout))
        		.getWidth(), parent.activity.rightLayout.getHeight());
        // A left margin of i and a right margin of -i shift the pane right by the menu width
        // without shrinking it; for an unmeasured menu that is 300 pixels on each side.
        parent.activity.rightLayoutParams.setMargins(i, 0, -i, 0);
        parent.activity.rightLayout.setLayoutParams(parent.activity.rightLayoutParams);
    }
}
