/*
 * Removal screen with three modes chosen in onCreate from the intent's "extra" value: excluded
 * files and folders, excluded applications, or remote wipe folders by default. On every resume,
 * setupViews loads the items for the mode and drops file paths that no longer exist. It then
 * builds checkbox rows, or shows a toast and finishes when nothing is left. The selections array
 * shares indexes with the items and the rows and survives configuration changes. Checkbox taps,
 * row taps and select-all all update it. Remove only opens a confirmation; a RESULT_OK in
 * onActivityResult removes the selected entries from the mode's store and finishes.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.AntiTheftSetting;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.virusprotection.ExcludedFilesList;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists remote wipe folders, excluded files and folders or excluded
 * applications and lets the user remove the selected ones.
 */

public class ScrAtRemoteWipeFoldersDelete extends SettingsListBaseClass implements AdapterView.OnItemClickListener {

	private Button selectAllButton, removeButton, cancelButton;

	private AntitheftSettings manager;
	/**
	 * Holds path strings in the file and folder modes, or AppInfo objects in app-exclusion mode.
	 */
	private Object[] items;
	/**
	 * One entry per item index, where a null entry counts as unselected. populateItems creates the
	 * array only when it is absent, so an array retained across a configuration change is reused
	 * as it is.
	 */
	public Boolean[] selections;
	private SelectAllToggle selectionHelper;
	/**
	 * onCreate sets at most one of these flags; both false means the remote wipe folder mode.
	 */
	private boolean fileExclusionFlow = false;
	private boolean appExclusionFlow = false;

	/**
	 * Method to setup and configure various views and adapters
	 */
	private void setupViews() {

		// Mode 1 uses the vertical button bar and mode 2 the horizontal one; the styling and
		// listener calls below expect one of them to have assigned the buttons.
		int screenOrientation = DisplayUtil.getScreenOrientationMode();
		// depending on whether the app is in portrait mode or landscape mode
		// the buttons should be displayed in a distinctive manner
		if (screenOrientation == 1) {
			findViewById(R.id.layout_button_bottom_vertical).setVisibility(
					View.VISIBLE);
			selectAllButton = (Button) findViewById(R.id.button_selectall_vertical);
			removeButton = (Button) findViewById(R.id.button_remove_vertical);
			cancelButton = (Button) findViewById(R.id.button_cancel_vertical);
		} else if (screenOrientation == 2) {
			findViewById(R.id.layout_button_bottom_horizontal).setVisibility(
					View.VISIBLE);
			selectAllButton = (Button) findViewById(R.id.button_selectall_horizontal);
			removeButton = (Button) findViewById(R.id.button_remove_horizontal);
			cancelButton = (Button) findViewById(R.id.button_cancel_horizontal);
		}

		findViewById(R.id.menushadow).setVisibility(View.VISIBLE);
		ViewStyler.styleButton(selectAllButton);
		ViewStyler.styleButton(removeButton);
		ViewStyler.styleButton(cancelButton);

		selectAllButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// A new toggle is built on each call, including after select-all, bound to the buttons
		// found just above.
		selectionHelper = new SelectAllToggle(selectAllButton, removeButton);

		if (fileExclusionFlow) {
			new ProtectionSettings();
			
			ExcludedFilesList excludedFiles = ExcludedFilesList.getInstance();
			ArrayList<String> excludedFilesList =excludedFiles.getFiles();
			
			items = toObjectArray(excludedFilesList);

		} else if(appExclusionFlow)
		{
			new ProtectionSettings();
			
			items = toObjectArray(ProtectionSettings.getExcludedApps());
		}
		else
		{

		// Remote wipe folders already come as an array, so they need no conversion.
		items = manager.getRemoteWipeFolders();
		}
		// Paths missing on disk are left out here so rows, selections and items share indexes.
		if (!appExclusionFlow && items != null) {
			ArrayList<Object> existing = new ArrayList<Object>();
			for (Object item : items) {
				if (new File((String) item).exists()) {
					existing.add(item);
				}
			}
			items = toObjectArray(existing);
		}
		// An empty or null result ends the screen below instead of showing an empty list.
		if (items != null && items.length != 0) {
			ArrayList<ListItem> helper = new ArrayList<ListItem>();
			ListBuilder builder = new ListBuilder(helper);
			populateItems(items, builder);
			listAdapter = new SettingsListAdapter(this, this, helper);
			listView = (ListView) findViewById(R.id.mainlist);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(this);

			// The label and select-all state are set once, after the rows are built, to match any
			// selections that were restored.
			updateRemoveButton();
		} else {
			if (appExclusionFlow) {
				UiHelper
				.showCenteredText(
						RecoveryStrings.getString(R.string.lbl_no_apps_selected),
						Toast.LENGTH_LONG);
			} else {
				UiHelper
				.showCenteredText(
						RecoveryStrings.getString(R.string.lbl_no_folders_selected),
						Toast.LENGTH_LONG);
			}

			// An adapter left by an earlier call, such as a previous resume, is emptied and
			// refreshed before the screen finishes.
			if (null != listAdapter) {
				listAdapter.clear();
				listAdapter.notifyDataSetChanged();
			}
			finish();
		}
	}

	/**
	 * Method to configure and add items to the list of
	 * ListItem,so that its adapter can handle.
	 * 
	 * @param lists
	 *            Objects to be displayed
	 * @param builder
	 *            Helper class for {@link ListItem} creation
	 */
	private void populateItems(Object[] lists, ListBuilder builder) {

		int length = lists.length;

		if (null == selections) {
			selections = new Boolean[length];
		}
		
		if(!appExclusionFlow)
		{
		for (int i = 0; i < length; i++) {
			String path = (String) lists[i];
			// The title is the part after the last slash: for /sdcard/Music/a.mp3 it is a.mp3. A
			// path with no slash gives lastIndexOf -1, so the title is the whole path.
			String listTitle = path.substring(
					path.lastIndexOf("/") + 1, path.length());
			String listValue = (String) lists[i];
			try {
				// A null selection entry shows as unchecked.
				boolean selectionValue = (selections[i] != null) ? selections[i]
						: false;

				File mFile = new File(listValue);

				// A path that does not exist adds no row. setupViews already filters those out,
				// which keeps the row positions equal to the item indexes.
				if (mFile.exists()) {
					// Folders get the folder icon and files the page icon, and both are tagged as
					// FOLDER_ITEM.
					if (mFile.isDirectory()) {
						builder
								.addResourceItem(R.drawable.ic_folder,
										listTitle,
										listValue,
										selectionValue,
										ListItemType.IMAGE_DOUBLE_TEXT_MARK_CHECKBOX,AntiTheftSetting.FOLDER_ITEM);
					} else {
						builder
								.addResourceItem(R.drawable.ic_page,
										listTitle,
										listValue,
										selectionValue,
										ListItemType.IMAGE_DOUBLE_TEXT_MARK_CHECKBOX,AntiTheftSetting.FOLDER_ITEM);
					}
				}
			} catch (Exception e) {
				// An exception for one path is printed and only that row is skipped; the loop goes
				// on with the next index.
				e.printStackTrace();
			}
		}
		}else
		{
			for (int i = 0; i < length; i++) {

				AppInfo appItem = (AppInfo)lists[i];
				String listLabel = appItem.getLabel();

				// App rows use the label and icon from AppInfo, with the same null-as-unchecked
				// rule.
				boolean selectionValue = (selections[i] != null) ? selections[i]: false;

				builder.addDrawableItem(appItem.getIcon(), listLabel, selectionValue,ListItemType.IMAGE_DRAWABLE_SINGLE_TEXT_CHECKBOX,AntiTheftSetting.FOLDER_ITEM);
			}
		}

	}

	/**
	 * Method to convert a given ArrayList value to an Object type array
	 * 
	 * @param list
	 *            ArrayList of values
	 * @return Object type array of values
	 */
	private static Object[] toObjectArray(ArrayList list) {
		// Copies element by element into a new Object array; an empty list gives an empty array.
		Object[] objectsArray = new Object[list.size()];
		for (int i = 0; i < list.size(); i++)
			objectsArray[i] = list.get(i);
		return objectsArray;
	}

	/**
	 * Method to update the status of Remove button as per user selection
	 */
	private void updateRemoveButton() {
		// SelectAllToggle.update gets the menu_remove text together with the count. setState gets
		// true only when every entry is selected: 3 of 3 gives true, while 2 of 3 gives false.
		int selectedItems = countSelected();
		selectionHelper.update(getString(R.string.menu_remove),
				selectedItems);
		selectionHelper.setState((selectedItems == selections.length));
	}

	/**
	 * Method to find number of selected items
	 * 
	 * @return number of selected items
	 */
	private int countSelected() {
		// Counts only TRUE entries. A null array gives 0, and null entries are skipped.
		int result = 0;
		if (selections != null) {
			for (int i = 0, length = selections.length; i < length; i++) {
				if ((selections[i] != null) && selections[i]) {
					result++;
				}
			}
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
	    // Only RESULT_OK acts; any other result code changes nothing and leaves the screen open.
	    switch (resultCode) {
	    case RESULT_OK:
	    	if (selections != null) {
				int length = selections.length;
				ArrayList<String> selectedItems = new ArrayList<String>();
				ArrayList<AppInfo> selectedItemsForApps = new ArrayList<AppInfo>();
				for (int i = 0; i < length; i++) {
					// The index i reads straight into items because selections and items share
					// indexes.
					if ((selections[i] != null) && selections[i]) {
						
						if(appExclusionFlow)
						{
							AppInfo objApp = (AppInfo) items[i] ;
							selectedItemsForApps.add(objApp);
						
						}else{
							selectedItems.add((String) items[i]);
						}
						
					}
				}
				int noElements = selectedItems.size();
				
				if(appExclusionFlow)
				{
					AppInfo[] toRemoveApps = new AppInfo[noElements];
					for (int i = 0; i < noElements; i++)
						toRemoveApps[i] = selectedItemsForApps
								.get(i);
					new ProtectionSettings();
				// In app mode the selected AppInfo objects go to ProtectionSettings.includeApps as
				// a list.
				ProtectionSettings.includeApps(selectedItemsForApps);
					
				}else if(fileExclusionFlow)
				{
					ArrayList<String> toRemoveFiles = new ArrayList<String>(selectedItems.size());
					for (int i = 0; i < selectedItems.size(); i++)
						toRemoveFiles.add(selectedItems
								.get(i));
					new ProtectionSettings();
				// In file mode the selected paths are handed to the excluded files list for
				// removal.
				ExcludedFilesList.getInstance().removeFiles(toRemoveFiles);
				}
				else
				{
					String[] toRemove = new String[noElements];
					for (int i = 0; i < noElements; i++)
						toRemove[i] = selectedItems.get(i);
					// The default mode passes the selected folder paths to AntitheftSettings as a
					// String array.
					AntitheftSettings.getInstance().removeRemoteWipeFolders(toRemove);
				}

			}
			// The screen finishes on RESULT_OK even when selections is null and nothing was
			// removed.
			finish();
	        break;
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.check_box_right: {

			CheckBox checkBox = (CheckBox) v;
			// The checkbox tag is read as the index into selections and into the adapter's items.
			int index = (Integer) checkBox.getTag();
			boolean selected = checkBox.isChecked();
			selections[index] = selected;
			updateRemoveButton();
			// The ListItem is updated too, so the check survives when notifyDataSetChanged redraws
			// the rows.
			ListItem listItem = (ListItem) listAdapter.items.get(index);
			listItem.setChecked(selected);
			listAdapter.notifyDataSetChanged();
			updateRemoveButton();
			break;
		}
		case R.id.button_selectall_horizontal:
		case R.id.button_selectall_vertical: {
			// When the toggle reports everything selected, every entry is cleared; otherwise every
			// entry is set. setupViews then rebuilds the rows and the toggle from selections.
			boolean toSelect = !selectionHelper.isSelected();
			for (int i = 0,
					length = selections.length; i < length; i++) {
				selections[i] = toSelect;
			}

			setupViews();
			break;
		}
		case R.id.button_remove_horizontal:
		case R.id.button_remove_vertical: {

			final String msgTitle = getString(R.string.title_dlg_confirm);
						
			// The same count fills the message format and picks the plural form; with 2 selected,
			// the message reads 2 and the plural text for 2 is used.
			int num = countSelected();

			// These start with the remote wipe texts, and the file and app modes override them.
			int messageId = R.string.msg_delete_remote_wipe_folders;
			int textId = R.plurals.remote_wipe_folder;
			
			if (fileExclusionFlow) {
				messageId = R.string.msg_delete_excluded_files_folders;
				textId = R.plurals.exclusion_files_folders;
			}
			else if(appExclusionFlow)
			{
				messageId = R.string.msg_delete_excluded_apps;
				textId = R.plurals.exclusion_apps;
			}
			
			
			String msg = String.format(
					getString(messageId),
					num,
					getResources()
							.getQuantityString(
									textId,
									num));
			// Nothing is removed here; the removal happens in onActivityResult when RESULT_OK
			// arrives.
			ConfirmDialog.showTwoButtonDialog(
					this, msgTitle, msg,
					getString(R.string.btn_remove),
					getString(R.string.btn_cancel));
			break;
		}
		case R.id.button_cancel_horizontal:
		case R.id.button_cancel_vertical: {
			finish();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		manager = AntitheftSettings.getInstance();
		// This is null on a fresh start, and populateItems then creates a new array. After a
		// configuration change it is the array that onRetainNonConfigurationInstance returned.
		selections = (Boolean[])getLastNonConfigurationInstance();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Only the exact values FILE_EXCLUSION_FLOW and APP_EXCLUSION_FLOW pick a mode; any
			// other value, or none, keeps the remote wipe folder mode.
			String flow = extras.getString("extra");

			if ((flow != null) && flow.equals("FILE_EXCLUSION_FLOW")) {
				fileExclusionFlow = true;
			} else if ((flow != null) && flow.equals("APP_EXCLUSION_FLOW")) {
				appExclusionFlow = true;
			}
		}
		// Only the remote wipe title is looked up through RecoveryStrings; the other two titles
		// use resource ids directly.
		if (fileExclusionFlow)
			setTitle(R.string.title_remove_files_and_folders);
		else if (appExclusionFlow)
			setTitle(R.string.title_remove_applications);
		else
			setTitle(RecoveryStrings.getString(R.string.title_remove_folders));
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Items and rows are rebuilt on every resume, so an entry deleted in the meantime drops
		// out, and an emptied list finishes the screen.
		setupViews();
	}

	/**
	 * Method to change the state of associated CheckBox
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The index comes from the checkbox tag rather than the position, so a row tap and a
		// checkbox tap change the same entry.
		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.check_box_right);
		int index = (Integer) checkBox.getTag();
		// A null entry counts as false, so the first tap on it selects the item.
		boolean selected = (selections[index] != null) ? selections[index]
				: false;
		selections[index] = !(selected);
		ListItem listItem = (ListItem) listAdapter.items.get(index);
		listItem.setChecked(!(selected));
		updateRemoveButton();
		listAdapter.notifyDataSetChanged();
		updateRemoveButton();
	}
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the selections to the next instance across a configuration change, where onCreate
		// reads them back.
		return selections;
	}

}
