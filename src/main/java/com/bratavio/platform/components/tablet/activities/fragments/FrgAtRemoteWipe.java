package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgSelectFilesnFolders;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * Tablet remote-wipe pane: the folders and files a remote wipe erases (phone twin:
 * ScrAtRemoteWipeFoldersDelete). Add goes through DlgFrgSelectFilesnFolders, which hands the
 * picked paths to setContactList; delete asks first, and OK reaches reload.
 */
public class FrgAtRemoteWipe extends BaseFragment implements View.OnClickListener {

	LayoutInflater inflater;
	int selectedCount;
	CheckBox selectAllBox;
	private View rootView;
	private RemoteWipeFileAdapter adapter;

	static void handleSelectionUnderflow(FrgAtRemoteWipe wipe) {
		wipe.selectedCount = 0;
	}

	private void loadFolders() {
		ArrayList items = new ArrayList();
		String[] folders = AntitheftSettings.getInstance().getRemoteWipeFolders();
		if (folders != null) {
			for (String folder : folders) {
				items.add(new RemoteWipeItem(this, folder, folder.substring(folder.lastIndexOf("/") + 1)));
			}
		}
		adapter = new RemoteWipeFileAdapter(this, getActivity(), items);
		ListView list = (ListView) rootView.findViewById(R.id.lv_wipe_folders);
		list.setEmptyView(rootView.findViewById(R.id.tv_no_folders));
		list.setAdapter(adapter);
		selectedCount = 0;
		selectAllBox.setChecked(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.tablet_at_remote_wipe, container, false);
		((ExpandableListView) rootView.findViewById(R.id.elv_how_to_wipe))
				.setAdapter(new RemoteWipeExpandableAdapter(this));
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		selectAllBox.setOnClickListener(this);
		rootView.findViewById(R.id.ivAdd).setOnClickListener(this);
		rootView.findViewById(R.id.ivDelete).setOnClickListener(this);
		loadFolders();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAdd:
			DlgFrgSelectFilesnFolders picker = new DlgFrgSelectFilesnFolders();
			picker.setAddToWipeMode();
			picker.setSelectionLimit(R.id.fl_detailsLayout);
			picker.show(getActivity().getSupportFragmentManager(), "DlgFrgSelectFilesnFolders");
			break;
		case R.id.ivDelete:
			if (selectedCount > 0) {
				DlgFrgConfirmation dialog = new DlgFrgConfirmation();
				dialog.setTitle(getString(R.string.title_dlg_confirm));
				dialog.setMessage(String.format(getString(R.string.msg_delete_remote_wipe_folders), selectedCount,
						getResources().getQuantityString(R.plurals.remote_wipe_folder, selectedCount)));
				dialog.setPosition(R.id.fl_detailsLayout);
				dialog.setOkText(getString(R.string.btn_yes));
				dialog.setCancelText(getString(R.string.btn_no));
				dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			} else {
				UiHelper.showCenteredText(getString(R.string.lbl_no_folders_selected), 0);
			}
			break;
		case R.id.cbSelectAll:
			// Every row takes the box's state; an empty list leaves the box unchecked.
			if (adapter.getCount() == 0) {
				selectAllBox.setChecked(false);
				break;
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				((RemoteWipeItem) adapter.getItem(i)).checked = selectAllBox.isChecked();
			}
			selectedCount = selectAllBox.isChecked() ? adapter.getCount() : 0;
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Paths picked in DlgFrgSelectFilesnFolders.
	 */
	@Override
	public void setContactList(ArrayList paths) {
		AntitheftSettings.getInstance().addRemoteWipeFolders((String[]) paths.toArray(new String[paths.size()]));
		loadFolders();
	}

	/**
	 * Delete confirmed: the checked rows leave the wipe list.
	 */
	@Override
	public void reload() {
		ArrayList checked = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			RemoteWipeItem item = (RemoteWipeItem) adapter.getItem(i);
			if (item.checked) {
				checked.add(item.path);
			}
		}
		AntitheftSettings.getInstance().removeRemoteWipeFolders((String[]) checked.toArray(new String[checked.size()]));
		loadFolders();
	}
}
