/*
 * Binds AppInfo items to rows of the exclude-apps list, showing each app's label, icon, storage
 * location and checked state. A row is inflated only when no reusable view is given, and its views
 * are kept in an AppRowHolder stored as the view's tag. Every bind attaches a fresh
 * AppCheckListener for the row's current position.
 */
package com.bratavio.platform.tablet.dialogs;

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

final class AppListAdapter extends ArrayAdapter {

	final DlgFrgAVExcludeApps dialog;

	private final Context context;

	public AppListAdapter(DlgFrgAVExcludeApps dlg, Context cntxt, List<AppInfo> resources) {
		super(cntxt, R.layout.tablet_exclude_app_list_entry, resources);
		dialog = dlg;
		context = cntxt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppRowHolder holder = null;
		View rowView = convertView;
		if (rowView == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.tablet_exclude_app_list_entry, parent,
					false);
			holder = new AppRowHolder(this);
			holder.checkBox = ((CheckBox) rowView
					.findViewById(R.id.tablet_exclude_app_checkbox1));
			holder.nameView = ((TextView) rowView
					.findViewById(R.id.tablet_exclude_app_textView1));
			holder.detailView = ((TextView) rowView
					.findViewById(R.id.tablet_exclude_app_textView2));
			holder.iconView = ((ImageView) rowView
					.findViewById(R.id.tablet_exclude_app_imageview1));

			rowView.setTag(holder);
		} else {
			holder = (AppRowHolder) rowView.getTag();
		}

		// A recycled row may now show a different item, so the click listener is replaced on every
		// bind with one tied to this position; the old one would toggle the previous item.
		CheckBox c = (CheckBox) rowView.findViewById(R.id.tablet_exclude_app_checkbox1);
		c.setOnClickListener(new AppCheckListener(this, position, holder));
		AppInfo s = (AppInfo) getItem(position);
		holder.nameView.setText(((AppInfo) getItem(position)).getLabel());
		// The detail line shows the SD-card label when isOnSdCard is true and the internal-storage
		// label otherwise, with both strings resolved through the owning dialog's activity.
		String msg = "";
		msg = ((AppInfo) getItem(position)).isOnSdCard() ? this.dialog.getActivity()
				.getString(R.string.lbl_sdCard) : this.dialog.getActivity().getString(
				R.string.lbl_internalStorage);
		holder.detailView.setText(msg);
		Drawable d = ((AppInfo) getItem(position)).getIcon();
		holder.iconView.setImageDrawable(d);
		// Set from the model on each bind so a reused row never keeps the previous item's tick.
		holder.checkBox.setChecked(s.checked);

		return rowView;
	}
}
