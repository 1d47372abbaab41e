/*
 * Caches one app row's views and its AppData so AppListAdapter can rebind recycled rows without
 * new view lookups.
 */
package com.bratavio.platform.firewall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AllAppsViewHolder {
	
	ImageView icon;
	TextView title;
	public CheckBox box3g;
	public CheckBox boxWifi;
	public CheckBox boxGprs;
	public AppData app;
	
	
}
