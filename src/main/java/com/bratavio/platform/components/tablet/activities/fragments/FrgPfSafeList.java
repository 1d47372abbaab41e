package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.SafeListApp;
import com.bratavio.platform.performance.PerformanceMonitorSettings;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPfAddAppsToSafeList;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;

import java.util.ArrayList;

/**
 * The safe list: the installed apps the performance monitor never closes. Apps are added through
 * DlgFrgPfAddAppsToSafeList and removed after a confirmation. Each row is a SafeListApp made as
 * (label, icon, package, uid), the form FrgPfSafeListAdapter shows.
 */
public class FrgPfSafeList extends BaseFragment implements View.OnClickListener {

	private View				rootView;
	int							selectedCount;
	CheckBox					selectAll;
	private FrgPfSafeListAdapter	adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_pf_safe_list, container, false);
		selectAll = (CheckBox) rootView.findViewById(R.id.cb_pf_select_all);
		selectAll.setOnClickListener(this);
		rootView.findViewById(R.id.iv_pf_add).setOnClickListener(this);
		rootView.findViewById(R.id.iv_pf_delete).setOnClickListener(this);
		loadList();
		return rootView;
	}

	/**
	 * Lists the installed apps on the safe list, by label, none selected.
	 */
	private void loadList() {
		ArrayList items = new ArrayList();
		for (Object installed : AppInfo.getInstalledAppList(true)) {
			AppInfo app = (AppInfo) installed;
			if (PerformanceMonitorSettings.getInstance().isSafeApp(app.getPackageName())) {
				items.add(new SafeListApp(app.getLabel(), app.getIcon(), app.getPackageName(), app.getUid()));
			}
		}
		adapter = new FrgPfSafeListAdapter(this, getActivity(), items);
		adapter.sort(new FrgPfSafeListNameComparator(this));
		((ListView) rootView.findViewById(R.id.lv_pf_safe_list)).setAdapter(adapter);
		((TextView) rootView.findViewById(R.id.tv_pf_safe_list_count)).setText(" " + items.size());
		resetSelectedCount();
		selectAll.setChecked(false);
	}

	final void resetSelectedCount() {
		selectedCount = 0;
	}

	/**
	 * Stores the packages of the given rows as the safe list.
	 */
	private void store(ArrayList items) {
		StringBuilder packages = new StringBuilder();
		for (Object item : items) {
			packages.append(packages.length() == 0 ? "" : ",").append(((SafeListApp) item).appName);
		}
		PerformanceMonitorSettings.getInstance().setSafeApps(packages.toString());
	}

	/**
	 * The apps picked in DlgFrgPfAddAppsToSafeList join the safe list.
	 */
	@Override
	public void setContactList(ArrayList apps) {
		ArrayList items = new ArrayList(adapter.items);
		for (Object picked : apps) {
			AppInfo app = (AppInfo) picked;
			items.add(new SafeListApp(app.getLabel(), app.getIcon(), app.getPackageName(), app.getUid()));
		}
		store(items);
		loadList();
	}

	/**
	 * The removal was confirmed: the selected rows leave the safe list.
	 */
	@Override
	public void reload() {
		ArrayList items = new ArrayList();
		for (Object item : adapter.items) {
			if (!((SafeListApp) item).selected) {
				items.add(item);
			}
		}
		store(items);
		loadList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_pf_add:
			ArrayList listed = new ArrayList();
			for (Object item : adapter.items) {
				listed.add(new AppInfo(((SafeListApp) item).appName));
			}
			DlgFrgPfAddAppsToSafeList dialog = new DlgFrgPfAddAppsToSafeList();
			dialog.setDetailsLayoutId();
			dialog.setExcludedItems(listed);
			dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgPfAddAppsToSafeList");
			break;

		case R.id.iv_pf_delete:
			if (selectedCount == 0) {
				UiHelper.showCenteredText(getString(R.string.msg_at_least_one_app), 0);
				break;
			}
			DlgFrgConfirmation confirmation = new DlgFrgConfirmation();
			confirmation.setTitle(getString(R.string.title_dlg_confirm));
			confirmation.setMessage(getString(R.string.msg_pf_remove_safe_apps, selectedCount,
					getResources().getQuantityString(R.plurals.exclusion_apps, selectedCount)));
			confirmation.setPosition(R.id.fl_detailsLayout);
			confirmation.setOkText(getString(R.string.btn_yes));
			confirmation.setCancelText(getString(R.string.btn_no));
			confirmation.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			break;

		case R.id.cb_pf_select_all:
			for (Object item : adapter.items) {
				((SafeListApp) item).selected = selectAll.isChecked();
			}
			selectedCount = selectAll.isChecked() ? adapter.getCount() : 0;
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
