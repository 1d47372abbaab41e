/*
 * Caches a blocked-app row's icon, title, checkbox and its AppData so rows can be recycled.
 */
package com.bratavio.platform.firewall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class BlockedAppsViewHolder {
	
	ImageView icon;
	TextView title;
	public CheckBox box;
	public AppData app;
}
