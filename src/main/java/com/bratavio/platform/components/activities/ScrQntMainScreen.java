package com.bratavio.platform.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.database.QuarantineDb;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.quarantine.QuarantineManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the quarantined files (loaded by MainLoadTask). The custom menu opens the restore and
 * remove screens; the list is loaded again when either returns RESULT_OK.
 */
public class ScrQntMainScreen extends SettingsListBaseClass implements MenuItemListener
{
	private MainScreenStrings labels;
	private MenuManager optionsMenu;
	private QuarantineEntry[] entries = new QuarantineEntry[0];
	private SpinnerProgressDialog progressDialog;

	/**
	 * The record of every quarantined file, in the order of QuarantineManager.listEntries().
	 */
	static QuarantineEntry[] loadRecords()
	{
		String[] names = QuarantineManager.getInstance().listEntries();
		QuarantineEntry[] records = new QuarantineEntry[names.length];
		for (int i = 0; i < names.length; i++)
			records[i] = QuarantineDb.getRecord(names[i]);
		return records;
	}

	/**
	 * Row arguments {icon, file name, old path, date, malware}, plus the checked flag when one is
	 * given (QURANTINE_RESTORE and QURANTINE_REMOVE read it as args[5]).
	 */
	static Object[] rowData(Context context, int icon, QuarantineEntry entry, Boolean checked)
	{
		String path = entry.getOldFilePath();
		String name = new File(path).getName();
		String date = context.getString(R.string.lbl_av_date) + DateUtils.formatDate(entry.getBackupTime(), 2);
		String malware = context.getString(R.string.lbl_av_malware) + entry.getMalwareName();
		if (checked == null)
			return new Object[] { icon, name, path, date, malware };
		return new Object[] { icon, name, path, date, malware, checked };
	}

	/**
	 * Runs on the worker thread of MainLoadTask; true when there is at least one entry.
	 */
	final Boolean loadEntries()
	{
		entries = loadRecords();
		return entries.length > 0;
	}

	final void onFinishLoading(boolean hasEntries)
	{
		ArrayList items = new ArrayList();
		for (QuarantineEntry entry : entries)
			items.add(new ListItem(ListItemType.QURANTINE_MAIN, entry, rowData(this, labels.blockIconId, entry, null)));
		TextView emptyText = (TextView) findViewById(R.id.main_list_empty);
		emptyText.setVisibility(hasEntries ? View.GONE : View.VISIBLE);
		emptyText.setText(labels.emptyMessage);
		listAdapter = new SettingsListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter);
	}

	/**
	 * Shows the custom menu with its two rows.
	 */
	final void updateMenu()
	{
		optionsMenu.reset();
		optionsMenu.show();
		optionsMenu.addRow(1, labels.restoreLabel).setIconResource(labels.inboxIconId);
		optionsMenu.addRow(2, labels.removeLabel).setIconResource(labels.removeIconId);
	}

	final void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = SpinnerProgressDialog.create(this, null, getString(R.string.msg_please_wait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	final void hideProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onMenuItemClicked(MenuEntry item)
	{
		optionsMenu.hide();
		if (entries.length == 0)
		{
			UiHelper.showCenteredText(getString(item.getIndex() == 1 ? R.string.msg_no_file_to_restore : R.string.msg_no_file_to_delete), Toast.LENGTH_SHORT);
			return true;
		}
		startActivityForResult(new Intent(this, item.getIndex() == 1 ? ScrQntRestore.class : ScrQntRemove.class), item.getIndex());
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
			new MainLoadTask(this, (byte) 0).execute();
	}

	@Override
	public void onBackPressed()
	{
		if (optionsMenu.isVisible())
			optionsMenu.hide();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		labels = new MainScreenStrings(this, (byte) 0);
		setTitle(labels.titleText);
		optionsMenu = new MenuManager(this, this);
		new MainLoadTask(this, (byte) 0).execute();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		optionsMenu.hide();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The custom menu is toggled instead of the system one.
		if (optionsMenu.isVisible())
			optionsMenu.hide();
		else
			updateMenu();
		return false;
	}
}
