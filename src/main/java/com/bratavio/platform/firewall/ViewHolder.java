/*
 * Holds the widgets and app of one firewall list row, stored as the tag of the row and its
 * children so click listeners can find them.
 */
package com.bratavio.platform.firewall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
	public AppInfo app;
	TextView title;
	ImageView icon;
	public CheckBox networkCheck;
	public ImageView customiseButton;
	RelativeLayout row;
}
