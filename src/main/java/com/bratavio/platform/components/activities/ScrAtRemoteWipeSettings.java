package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.AntiTheftSetting;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;

import java.util.ArrayList;

/**
 * What a remote wipe erases: the erase-all-personal-data toggle and the folders to wipe. The menu
 * adds folders (folder picker) or removes them.
 */
public class ScrAtRemoteWipeSettings extends SettingsListBaseClass implements
		AdapterView.OnItemClickListener, MenuItemListener {

	private AntitheftSettings settings;
	private MenuManager optionsMenu;

	// Rebuilt on every resume, so folders added or removed on other screens show on return.
	private void buildItems() {
		ArrayList items = new ArrayList();
		ListBuilder builder = new ListBuilder(items);
		boolean eraseAll = settings.isEraseAllPersonalData();
		builder.add(getString(R.string.list_erase_all_personal_data),
				getString(eraseAll ? R.string.list_erase_all_personal_data_enabled
						: R.string.list_erase_all_personal_data_disabled),
				eraseAll, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, AntiTheftSetting.REMOTE_WIPE_SETTINGS);

		String[] folders = settings.getRemoteWipeFolders();
		if (folders != null) {
			for (String folder : folders)
				builder.addItem(R.drawable.ic_folder, folder.substring(folder.lastIndexOf("/") + 1), folder,
						ListItemType.IMAGE_DOUBLE_TEXT, AntiTheftSetting.FOLDER_ITEM);
		}
		TextView empty = (TextView) findViewById(R.id.main_list_empty);
		empty.setText(RecoveryStrings.getString(R.string.lbl_no_folders_selected));
		empty.setVisibility(folders == null ? View.VISIBLE : View.GONE);

		listAdapter = new SettingsListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	// Toggles the options menu: 1 adds folders, 2 removes them.
	private boolean refreshOptionsMenu() {
		optionsMenu.reset();
		if (optionsMenu.isVisible()) {
			optionsMenu.hide();
		} else {
			optionsMenu.show();
			optionsMenu.addRow(1, RecoveryStrings.getString(R.string.lbl_add_folders_for_remote_wipe))
					.setIconResource(R.drawable.ic_menu_add);
			optionsMenu.addRow(2, getString(R.string.menu_remove)).setIconResource(R.drawable.ic_menu_remove);
		}
		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item) {
		optionsMenu.hide();
		switch (item.getIndex()) {
		case 1:
			// Any "extra" but the two exclusion flows makes the host show the remote wipe folder picker.
			startActivity(new Intent(this, ScrAtRemoteWipeDialogActivity.class).putExtra("extra", "REMOTE_WIPE_FLOW"));
			return true;
		case 2:
			startActivity(new Intent(this, ScrAtRemoteWipeFoldersDelete.class));
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (getItemValue(position) == AntiTheftSetting.REMOTE_WIPE_SETTINGS) {
			settings.setEraseAllPersonalData(!settings.isEraseAllPersonalData());
			buildItems();
			listView.setSelection(position);
		}
	}

	@Override
	public void onBackPressed() {
		if (optionsMenu.isVisible())
			optionsMenu.hide();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = AntitheftSettings.getInstance();
		setTitle(RecoveryStrings.getString(R.string.list_remote_wipe_data));
		optionsMenu = new MenuManager(this, this);
		if (MenuManager.isShown())
			refreshOptionsMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		optionsMenu.hide();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The custom menu is toggled instead of the system one.
		refreshOptionsMenu();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		buildItems();
	}
}
