// Stands in for the tab indicators of Android's TabHost under Robolectric: Robolectric's own TabHost shadow keeps the
// tab specs but puts no indicator view into the TabWidget, so a screen that styles its tabs (ServiceTabBar) finds
// none. This shadow adds one plain view per tab to the TabWidget; as in Robolectric's, no tab's content activity is
// started (a test starts it from the current tab's intent). Tests apply it with @Config(shadows = TabIndicatorHost.class).
package com.bratavio.host;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

@Implements(TabHost.class)
public class TabIndicatorHost extends ShadowTabHost {

	@Override
	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		TabWidget tabs = getTabWidget();
		tabs.addView(new View(tabs.getContext()));
	}
}
