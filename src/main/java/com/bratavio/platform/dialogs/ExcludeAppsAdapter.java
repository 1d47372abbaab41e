package com.bratavio.platform.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

	public ExcludeAppsAdapter(ExcludeAppsDialog excludeappsdialog,
			Context context1, List list) {
		super(context1, R.layout.tablet_exclude_app_list_entry, list);
		owner = excludeappsdialog;
		context = context1;
	}

	/**
	 * Binds the list items to item in the exclude app dialog
	 */
	@Override
	public final View getView(int i, View view1, ViewGroup viewgroup1) {
		View rootview;
		ExcludeAppViewHolder holderview;

		/* check if data already exist in the view */
		if (view1 == null) {
			LayoutInflater layoutinflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			rootview = layoutinflater.inflate(
					R.layout.phone_exclude_app_list_entry, viewgroup1, false);
			holderview = new ExcludeAppViewHolder(this);
			holderview.checkBox = ((CheckBox) rootview.findViewById(R.id.tablet_exclude_app_checkbox1));
			holderview.nameView = ((TextView) rootview.findViewById(R.id.tablet_exclude_app_textView1));
			holderview.sizeView = ((TextView) rootview.findViewById(R.id.tablet_exclude_app_textView2));
			holderview.iconView = ((ImageView) rootview.findViewById(R.id.tablet_exclude_app_imageview1));
			rootview.setTag(holderview);
		} else {
			rootview = view1;
			holderview = (ExcludeAppViewHolder) rootview.getTag();
		}

		/* set data in list view from adapter */
		CheckBox checkbox1 = (CheckBox) rootview
				.findViewById(R.id.tablet_exclude_app_checkbox1);
		// A new listener is bound on every call, because a recycled row now stands for position i
		// and an old listener would toggle the wrong app.
		ExcludeAppCheckListener excludeappcheckboxlistener = new ExcludeAppCheckListener(
				this, i, holderview);
		checkbox1.setOnClickListener(excludeappcheckboxlistener);
		AppInfo appinfo = (AppInfo) getItem(i);
		String s1 = ((AppInfo) getItem(i)).getLabel();
		holderview.nameView.setText(s1);
		String s2;
		if (((AppInfo) getItem(i)).isOnSdCard()) {
			s2 = owner.activity.getString(R.string.lbl_sdCard);
		} else {
			s2 = owner.activity.getString(R.string.lbl_internalStorage);
		}
		holderview.sizeView.setText(s2);
		Drawable drawable2 = ((AppInfo) getItem(i)).getIcon();
		holderview.iconView.setImageDrawable(drawable2);
		// Reset from the item on every bind; otherwise a recycled row keeps the previous app's
		// tick.
		holderview.checkBox.setChecked(appinfo.checked);
		return rootview;
	}
}
