package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Check list of the qhmain screens that act on the entries the user ticks (the quarantine
 * restore/remove screens and the ScrRemoveFrom* screens): select all, the action button (confirmed
 * through the confirm dialog, then runTask) and cancel. selected[i] is the check of row i, whose
 * entry is getItemValue(i).
 */
abstract class CheckListScreen extends SettingsListBaseClass implements AdapterView.OnItemClickListener
{
	boolean[]				selected	= new boolean[0];
	private String			actionLabel;
	private SelectAllToggle	selectionHelper;
	private SpinnerProgressDialog	progressDialog;
	private boolean			confirming	= false;

	/** The message of the confirm dialog for the current selection. */
	abstract String confirmMessage();

	/** Starts the task that acts on the selected entries. */
	abstract void runTask();

	/**
	 * Called from the subclass's onCreate, before showRows: shows the button bar with the action
	 * button's label.
	 */
	final void setupButtons(String label)
	{
		actionLabel = label;
		boolean portrait = DisplayUtil.getScreenOrientationMode() == 1;
		findViewById(portrait ? R.id.layout_button_bottom_vertical : R.id.layout_button_bottom_horizontal).setVisibility(View.VISIBLE);
		findViewById(R.id.menushadow).setVisibility(View.VISIBLE);
		Button selectAll = (Button) findViewById(portrait ? R.id.button_selectall_vertical : R.id.button_selectall_horizontal);
		Button action = (Button) findViewById(portrait ? R.id.button_remove_vertical : R.id.button_remove_horizontal);
		Button cancel = (Button) findViewById(portrait ? R.id.button_cancel_vertical : R.id.button_cancel_horizontal);
		for (Button button : new Button[] { selectAll, action, cancel })
		{
			ViewStyler.styleButton(button);
			button.setOnClickListener(this);
		}
		cancel.setText(getString(R.string.btn_cancel));
		selectionHelper = new SelectAllToggle(selectAll, action);
	}

	/**
	 * Shows the rows, each with a check box, all unchecked; the empty text when there are none.
	 */
	final void showRows(ArrayList items, String emptyMessage)
	{
		selected = new boolean[items.size()];
		TextView emptyText = (TextView) findViewById(R.id.main_list_empty);
		emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		emptyText.setText(emptyMessage);
		listAdapter = new SettingsListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		updateButtons();
	}

	final int getSelectedCount()
	{
		int count = 0;
		for (boolean check : selected)
			if (check)
				count++;
		return count;
	}

	private void setChecked(int index, boolean check)
	{
		selected[index] = check;
		((ListItem) listAdapter.items.get(index)).setChecked(check);
	}

	private void updateButtons()
	{
		int count = getSelectedCount();
		selectionHelper.update(actionLabel, count);
		selectionHelper.setState(count > 0 && count == selected.length);
		listAdapter.notifyDataSetChanged();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the confirm dialog's OK starts the task; a result dialog comes back here too.
		if (confirming && resultCode == RESULT_OK)
			runTask();
		confirming = false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.check_box_right:
				setChecked((Integer) v.getTag(), !selected[(Integer) v.getTag()]);
				break;
			case R.id.button_selectall_horizontal:
			case R.id.button_selectall_vertical:
				boolean check = !selectionHelper.isSelected();
				for (int i = 0; i < selected.length; i++)
					setChecked(i, check);
				break;
			case R.id.button_remove_horizontal:
			case R.id.button_remove_vertical:
				confirming = true;
				ConfirmDialog.showTwoButtonDialog(this, getString(R.string.title_dlg_confirm), confirmMessage(), actionLabel, getString(R.string.btn_cancel));
				break;
			case R.id.button_cancel_horizontal:
			case R.id.button_cancel_vertical:
				finish();
				break;
		}
		updateButtons();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		setChecked(position, !selected[position]);
		updateButtons();
	}
}
