package com.bratavio.platform.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

import java.util.List;

/**
 * Binds list view to exclude apps dialog
 * 
 */
final class ExcludeAppsAdapter extends ArrayAdapter {

	final ExcludeAppsDialog owner;
	private final Context context;

	public ExcludeAppsAdapter(ExcludeAppsDialog dialog,
			Context context, List list) {
		super(context, R.layout.tablet_exclude_app_list_entry, list);
		owner = dialog;
		this.context = context;
	}

	/**
	 * Binds the list items to item in the exclude app dialog
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rootview;
		ExcludeAppViewHolder holderview;

		/* check if data already exist in the view */
		if (convertView == null) {
			LayoutInflater layoutinflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			rootview = layoutinflater.inflate(
					R.layout.phone_exclude_app_list_entry, parent, false);
			holderview = new ExcludeAppViewHolder(this);
			holderview.checkBox = ((CheckBox) rootview.findViewById(R.id.tablet_exclude_app_checkbox1));
			holderview.nameView = ((TextView) rootview.findViewById(R.id.tablet_exclude_app_textView1));
			holderview.sizeView = ((TextView) rootview.findViewById(R.id.tablet_exclude_app_textView2));
			holderview.iconView = ((ImageView) rootview.findViewById(R.id.tablet_exclude_app_imageview1));
			rootview.setTag(holderview);
		} else {
			rootview = convertView;
			holderview = (ExcludeAppViewHolder) rootview.getTag();
		}

		/* set data in list view from adapter */
		CheckBox checkBox = (CheckBox) rootview
				.findViewById(R.id.tablet_exclude_app_checkbox1);
		// A new listener is bound on every call, because a recycled row now stands for this position
		// and an old listener would toggle the wrong app.
		checkBox.setOnClickListener(new ExcludeAppCheckListener(
				this, position, holderview));
		AppInfo appinfo = (AppInfo) getItem(position);
		holderview.nameView.setText(((AppInfo) getItem(position)).getLabel());
		String storageLabel;
		if (((AppInfo) getItem(position)).isOnSdCard()) {
			storageLabel = owner.activity.getString(R.string.lbl_sdCard);
		} else {
			storageLabel = owner.activity.getString(R.string.lbl_internalStorage);
		}
		holderview.sizeView.setText(storageLabel);
		holderview.iconView.setImageDrawable(((AppInfo) getItem(position)).getIcon());
		// Reset from the item on every bind; otherwise a recycled row keeps the previous app's
		// tick.
		holderview.checkBox.setChecked(appinfo.checked);
		return rootview;
	}
}
