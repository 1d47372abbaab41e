package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAVExcludeApps;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;

/**
 * Apps excluded from scanning (tablet exclusion tab and the phone ScrAntivirusSettings). Add opens
 * DlgFrgAVExcludeApps, whose apps come back in setContactList; Remove asks first and OK reloads,
 * which takes the checked apps off the list. Dialog results reach this fragment through the id of
 * the pane that holds it.
 */
public class FrgAvExclusionAppContent extends BaseFragment implements View.OnClickListener {
	int selectedCount;
	CheckBox selectAllBox;
	private ListView listView;
	private AppExclusionAdapter adapter;

	static void handleSelectionUnderflow(FrgAvExclusionAppContent content) {
		content.selectedCount = 0;
	}

	private void loadApps() {
		ArrayList rows = new ArrayList();
		ArrayList apps = ProtectionSettings.getExcludedApps();
		for (int i = 0; i < apps.size(); i++) {
			AppInfo info = (AppInfo) apps.get(i);
			String location = getString(info.isOnSdCard() ? R.string.lbl_sdCard : R.string.lbl_internalStorage);
			rows.add(new ExcludedApp(this, info.getLabel(), location, info.getIcon(), info.getPackageName()));
		}
		adapter = new AppExclusionAdapter(this, getActivity(), rows);
		adapter.sort(new AppNameComparator(this));
		listView.setAdapter(adapter);
		selectedCount = 0;
		selectAllBox.setChecked(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.tablet_av_exclusion_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvExclusionList);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		rootView.findViewById(R.id.ivAdd).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		loadApps();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAdd:
			DlgFrgAVExcludeApps dialog = new DlgFrgAVExcludeApps();
			dialog.fragment = getId();
			dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgAVExcludeApps");
			break;
		case R.id.ivDelete:
			if (selectedCount == 0) {
				UiHelper.showCenteredResToast(R.string.msg_at_least_one_app, Toast.LENGTH_SHORT);
				break;
			}
			DlgFrgConfirmation confirmation = new DlgFrgConfirmation();
			confirmation.setTitle(getString(R.string.title_dlg_confirm));
			confirmation.setMessage(String.format(getString(R.string.msg_delete_excluded_apps), selectedCount,
					getResources().getQuantityString(R.plurals.exclusion_apps, selectedCount)));
			confirmation.setPosition(getId());
			confirmation.setOkText(getString(R.string.btn_yes));
			confirmation.setCancelText(getString(R.string.btn_no));
			confirmation.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			break;
		case R.id.cbSelectAll:
			for (int i = 0; i < adapter.getCount(); i++) {
				((ExcludedApp) adapter.getItem(i)).selected = selectAllBox.isChecked();
			}
			selectedCount = selectAllBox.isChecked() ? adapter.getCount() : 0;
			selectAllBox.setChecked(selectedCount > 0);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void setContactList(ArrayList apps) {
		ProtectionSettings.excludeApps(apps);
		loadApps();
	}

	@Override
	public void reload() {
		ArrayList apps = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			ExcludedApp app = (ExcludedApp) adapter.getItem(i);
			if (app.selected) {
				apps.add(new AppInfo(app.packageName));
			}
		}
		ProtectionSettings.includeApps(apps);
		loadApps();
	}
}
