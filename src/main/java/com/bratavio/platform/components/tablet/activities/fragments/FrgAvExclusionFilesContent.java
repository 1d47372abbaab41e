package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgSelectFilesnFolders;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.virusprotection.ExcludedFilesList;

import java.io.File;
import java.util.ArrayList;

/**
 * Files and folders excluded from scanning (tablet exclusion tab). Add opens
 * DlgFrgSelectFilesnFolders, whose paths come back in setContactList; Remove asks first and OK
 * reloads, which takes the checked paths off ExcludedFilesList.
 */
public class FrgAvExclusionFilesContent extends BaseFragment implements View.OnClickListener {
	int selectedCount;
	CheckBox selectAllBox;
	private ListView listView;
	private FileExclusionAdapter adapter;

	static void handleSelectionUnderflow(FrgAvExclusionFilesContent content) {
		content.selectedCount = 0;
	}

	private void loadFiles() {
		ArrayList rows = new ArrayList();
		ArrayList paths = ExcludedFilesList.getInstance().getFiles();
		for (int i = 0; i < paths.size(); i++) {
			String path = (String) paths.get(i);
			rows.add(new ExcludedFile(this, path, new File(path).getName()));
		}
		adapter = new FileExclusionAdapter(this, getActivity(), rows);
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
		loadFiles();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAdd:
			DlgFrgSelectFilesnFolders dialog = new DlgFrgSelectFilesnFolders();
			dialog.setSelectionLimit(getId());
			dialog.setExcludedPaths(ExcludedFilesList.getInstance().getFiles());
			dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgSelectFilesnFolders");
			break;
		case R.id.ivDelete:
			if (selectedCount == 0) {
				UiHelper.showCenteredResToast(R.string.msg_atleast_one_file, Toast.LENGTH_SHORT);
				break;
			}
			DlgFrgConfirmation confirmation = new DlgFrgConfirmation();
			confirmation.setTitle(getString(R.string.title_dlg_confirm));
			confirmation.setMessage(String.format(getString(R.string.msg_delete_excluded_files_folders), selectedCount,
					getResources().getQuantityString(R.plurals.exclusion_files_folders, selectedCount)));
			confirmation.setPosition(getId());
			confirmation.setOkText(getString(R.string.btn_yes));
			confirmation.setCancelText(getString(R.string.btn_no));
			confirmation.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			break;
		case R.id.cbSelectAll:
			for (int i = 0; i < adapter.getCount(); i++) {
				((ExcludedFile) adapter.getItem(i)).selected = selectAllBox.isChecked();
			}
			selectedCount = selectAllBox.isChecked() ? adapter.getCount() : 0;
			selectAllBox.setChecked(selectedCount > 0);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void setContactList(ArrayList paths) {
		ExcludedFilesList.getInstance().addFiles(paths);
		loadFiles();
	}

	@Override
	public void reload() {
		ArrayList paths = new ArrayList();
		for (int i = 0; i < adapter.getCount(); i++) {
			ExcludedFile file = (ExcludedFile) adapter.getItem(i);
			if (file.selected) {
				paths.add(file.path);
			}
		}
		ExcludedFilesList.getInstance().removeFiles(paths);
		loadFiles();
	}
}
