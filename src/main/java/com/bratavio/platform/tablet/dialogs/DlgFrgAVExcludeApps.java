package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;

/**
 * Lists the installed apps that are not excluded yet, so the user can check apps to exclude from
 * scanning. Save hands the checked apps to the fragment in the pane `fragment` (setFragmentList);
 * Cancel and Back reset it.
 */
public class DlgFrgAVExcludeApps extends DialogFragment {

	/**
	 * Id of the pane whose fragment gets the result.
	 */
	public int fragment;

	Button cancelButton;

	private ArrayList appList;

	static ArrayList getAppList(DlgFrgAVExcludeApps dlg) {
		return dlg.appList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TabletDialog dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_av_dlg_exclude_apps);
		dialog.setTitle(R.string.lbl_add_apps_to_exclude);
		((Button) dialog.findViewById(R.id.btn_save)).setOnClickListener(new ExcludeAppsConfirmListener(this));
		cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new ExcludeAppsCancelListener(this));
		dialog.setOnKeyListener(new ExcludeAppsKeyListener(this));
		ListView listView = (ListView) dialog.findViewById(R.id.lv_av_exclude_apps);
		listView.setOnItemClickListener(new AppItemClickListener(this));
		// The list is loaded once (the instance is retained, so checks survive rotation); the
		// adapter is rebuilt for the current activity.
		if (appList == null) {
			appList = AppInfo.getInstalledAppList(true);
			appList.removeAll(ProtectionSettings.getExcludedApps());
		}
		AppListAdapter adapter = new AppListAdapter(this, getActivity(), appList);
		adapter.sort(new AppNameComparator(this, (byte) 0));
		listView.setAdapter(adapter);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// Keeps the retained dialog from being dismissed when the view is recreated
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}
}
