/*
 * Blocked-calls list screen with two modes: a normal list whose rows show name, time and call
 * count, and a selection mode with per-row checkboxes plus select-all, delete and cancel buttons.
 * Background tasks fill blockedCalls from BlockedCallsStore. showBlockedCalls builds the normal
 * rows, and populateList builds checkbox rows whose states live in selections, one 0/1 entry per
 * row at the same index. Selection state is saved to ServiceTabBar in onPause and read back in
 * onCreate. The tab registers with DeltaListModule between onResume and onPause, and handle
 * reloads the list on message id 7.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratavio.core.DeltaListModule;
import com.bratavio.callblock.BlockedCall;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.database.BlockedCallsStore;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.util.DateUtils;

import java.util.ArrayList;

public class BlockedCallsTab extends CustomListBaseClass
		implements AdapterView.OnItemClickListener, MessageHandler, MenuItemListener
{
	/**
	 * Row models for the adapter; reload, populateList and showBlockedCalls each replace the list
	 * with a new one rather than editing it in place.
	 */
	ArrayList items = null;
	/**
	 * True while checkbox rows are shown; showMenu, onBackPressed, onConfigurationChanged and
	 * onPause all branch on it.
	 */
	boolean selectionMode = false;
	boolean reloading;
	//黑名单列表状态
	private BlockedCallsViewState listState;
	//选择模式项
	ArrayList selections;
	//全选按钮
	private Button selectAllButton;
	//删除按钮2
	private Button deleteButton;
	//取消按钮
	private Button cancelButton;
	//选择栏
	private SelectAllToggle selectionBar;
	//加载任务
	BlockedCallsLoadTask loadTask;
	//刷新任务
	private AsyncTask refreshTask;
	/**
	 * Created lazily by showProgress and set back to null by hideProgress, so a show after a hide
	 * builds a fresh dialog.
	 */
	SpinnerProgressDialog progressDialog;
	//菜单管理器
	MenuManager menuManager;

	//黑名单对象数组
	BlockedCall[] blockedCalls;
	
	/**
	 * Static flags read and cleared by onResume, which reloads the list when either is set;
	 * onItemClick sets detailOpened.
	 */
	public static boolean detailRefresh = false;
	public static boolean detailOpened = false;

	//用户是否正在查看屏幕
	public static boolean visible = true;

	/**
	 * Leaves selection mode and restarts loading: the saved selection-mode flag is cleared, items
	 * is emptied, the click listener is rebound and a new BlockedCallsLoadTask is started.
	 */
	final void reload() {
		ServiceTabBar.smsTabShown = false;
		selectionMode = false;

		items = new ArrayList();
		//定制列表 
		listView = (ListView) findViewById(R.id.custom_items_list);
		listView.setOnItemClickListener(this);

		loadTask = new BlockedCallsLoadTask(this);
		loadTask.execute();
	}

	//获取菜单项
	private boolean showMenu() {
		// Returns whether the options menu should open. A visible custom menu is toggled off and
		// gives true, and an empty list or selection mode gives false. Otherwise the menu is shown
		// with the delete row at index 1, which onMenuItemClicked matches.
		menuManager.reset();
		if (menuManager.isVisible()) {
			hideMenu();
			return true; // Return true so that the menu pop-up is opened
		}

		if (blockedCalls == null || blockedCalls.length == 0
				|| selectionMode) { // do not show menu
			return false;
		} else { // show menu
			menuManager.show();
			((LinearLayout) findViewById(R.id.menu_linear_layout))
					.setVisibility(View.VISIBLE);
			menuManager.addRow(1, listState.menuDeleteText)//菜单删除项
					.setIconResource(listState.menuDeleteIcon);
		}
		return true;
	}

	/**
	 * Switches to selection mode and rebuilds every row with a checkbox whose state comes from
	 * selections at the same index; the buttons are rebound for the current orientation first.
	 */
	final void populateList() {
		selectionMode = true;
		ServiceTabBar.smsTabShown = true;
		bindButtons();
		items = new ArrayList();
		if ((blockedCalls != null) && (blockedCalls.length != 0)) {
			ServiceTabBar.blockedCallCount = blockedCalls.length;

			// data setup
			int selectionsCount;
			// Selections restored from ServiceTabBar may be shorter than the list; the loop below
			// pads them so each row index has an entry.
			if (selections != null) {
				selectionsCount = selections.size();
			} else {
				selectionsCount = 0;
				selections = new ArrayList(blockedCalls.length);
			}
			final int length = blockedCalls.length;
			for (int i = 0; i < length; i++) {
				// 0 for deselect and 1 for select
				if (length != selectionsCount) {
					// Zeros are inserted at the front, not appended. With 5 calls and 3 saved
					// entries, i=0 and i=1 insert 0 at indices 0 and 1, the saved three move to
					// 2..4, and the size becomes 5. With more saved entries than calls, nothing is
					// inserted.
					if (i < (length - selectionsCount)) {
						selections.add(i, Integer.valueOf(0));
					}
				}
				final BlockedCall temp = blockedCalls[i];

				if (temp != null) { // temp may be null
					String name = temp.getName();
					if (name == null) {
						name = temp.getPhoneNumber();
					}
					final String time = DateUtils.formatDate(temp.getTimestamp(), 2);
					temp.getType();
					final boolean read = temp.isNotified();
					final int select = ((Integer) selections.get(i)).intValue();
					// Row data order: icon, label, formatted time, label style, time style, then
					// the 0/1 checkbox state; unnotified calls get the Unread styles.
					final Object[] data = new Object[]{
							Integer.valueOf(R.drawable.ic_block),
							name,
							time,
							read ? Integer.valueOf(R.style.ReadSourceAddress)
								 : Integer.valueOf(R.style.UnreadSourceAddress),
							read ? Integer.valueOf(R.style.ReadTimestamp)
								 : Integer.valueOf(R.style.UnreadTimestamp),
							Integer.valueOf(select)};

					items.add(new MenuRow(
							ListItemLayoutType.IMAGE_DOUBLE_TEXT_WITH_CHECKBOX, data));
				}
			}
		}

		adapter = new BlockedItemListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.custom_items_list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		updateDeleteButton();
	}

	// Call this method whenever the count of selected items changes.
	private void updateDeleteButton() {
		// Needs selections non-null and selectionBar bound by bindButtons. The toggle shows
		// all-selected when the count equals selections.size(), e.g. 4 of 4; an empty list also
		// shows selected, since 0 equals 0.
		int selectCount = countSelected();
		// Update count and enable / disable button state
		selectionBar.update(getString(R.string.menu_blocked_item_delete), selectCount);
		// Set the "Select All" toggle state
		int itemCount = selections.size();
		selectionBar.setState(selectCount == itemCount);
	}

	// Call this method whenever the screen orientation changes.
	private void bindButtons() {
		// Portrait and landscape each have their own button set, and the unused layout is hidden.
		// For any other orientation value, the previously bound buttons are kept.
		int mode = DisplayUtil.getScreenOrientationMode();
		if (mode == Configuration.ORIENTATION_PORTRAIT) { // portrait mode
			findViewById(R.id.layout_blocked_item_delete_vertical)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_horizontal)
					.setVisibility(View.GONE);

			selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_vertical);
			deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_vertical);
			cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_vertical);
		} else if (mode == Configuration.ORIENTATION_LANDSCAPE) { // landscape mode
			findViewById(R.id.layout_blocked_item_delete_horizontal)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);

			selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_horizontal);
			deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_horizontal);
			cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_horizontal);
		}

		findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);

		// style all the buttons
		ViewStyler.style(selectAllButton);
		ViewStyler.style(deleteButton);
		ViewStyler.style(cancelButton);

		// set onClick listener for all buttons
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// A new toggle is built over the buttons just bound, so select-all and delete state goes
		// to the visible set.
		selectionBar = new SelectAllToggle(selectAllButton, deleteButton);
	}

	/**
	 * The menu layout is hidden even when menuManager is still null.
	 */
	final void hideMenu() {
		if (menuManager != null) {
			menuManager.hide();
		}
		((LinearLayout) findViewById(R.id.menu_linear_layout))
				.setVisibility(View.GONE);
	}

	/**
	 * Counts entries equal to 1; a null list counts as 0.
	 */
	final int countSelected() {
		int count = 0;
		if (selections != null) {
			for (int i = 0; i < selections.size(); i++) {
				if (((Integer) selections.get(i)).intValue() == 1) {
					count++;
				}
			}
		}
		return count;
	}

	// Load all blocked calls from the store into the tab
	static BlockedCall[] loadBlockedCalls(BlockedCallsTab tab) {
		String[] keys = BlockedCallsStore.getBlockedNumbers();
		BlockedCall[] result;
		// With no stored numbers, the method returns null and leaves tab.blockedCalls and the tab
		// bar count as they were.
		if (keys != null && keys.length != 0) {
			ArrayList calls = new ArrayList(keys.length);
			for (int i = 0; i < keys.length; i++) {
				BlockedCall call = BlockedCallsStore.getBlockedCall(keys[i]);
				// A number with no record left gives null; it is dropped so that row positions
				// and selections index blockedCalls directly.
				if (call != null) {
					calls.add(call);
				}
			}
			tab.blockedCalls = (BlockedCall[]) calls.toArray(new BlockedCall[calls.size()]);
			ServiceTabBar.blockedCallCount = tab.blockedCalls.length;
			result = tab.blockedCalls;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * reload clears selectionMode and starts a new load; both orientation button layouts are then
	 * hidden.
	 */
	final void exitSelection() {
		reload();
		findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
		findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
	}

	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new SpinnerProgressDialog(this);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			// Not cancelable, so Back cannot dismiss it; only hideProgress removes it.
			progressDialog.setCancelable(false);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Drops the reference after dismissing, so the next showProgress creates a new dialog.
	 */
	final void hideProgress() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// Build the list rows (with call count) and attach a new adapter
	static void showBlockedCalls(BlockedCallsTab tab) {
		// Builds the normal-mode rows, using getType() as the call count. For 3, the fourth column
		// reads "(3 " plus the plural string for 3 plus ")". A null or empty array sets the tab
		// bar count to 0 and leaves items as it was.
		if (tab.blockedCalls != null && tab.blockedCalls.length > 0) {
			ServiceTabBar.blockedCallCount = tab.blockedCalls.length;
			tab.items = new ArrayList();
			for (int i = 0; i < tab.blockedCalls.length; i++) {
				BlockedCall call = tab.blockedCalls[i];
				String name = call.getName();
				if (name == null) {
					name = call.getPhoneNumber();
				}
				String time = DateUtils.formatDate(call.getTimestamp(), 2);
				int count = call.getType();
				boolean read = call.isNotified();
				Object[] data = new Object[]{
						Integer.valueOf(R.drawable.ic_block),
						name,
						time,
						String.format("(%1$d %2$s)", Integer.valueOf(count),
								tab.getResources().getQuantityString(R.plurals.call, count)),
						read ? Integer.valueOf(R.style.ReadSourceAddress)
							 : Integer.valueOf(R.style.UnreadSourceAddress),
						read ? Integer.valueOf(R.style.ReadTimestamp)
							 : Integer.valueOf(R.style.UnreadTimestamp),
						read ? Integer.valueOf(R.style.ReadBlockedItemCount)
							 : Integer.valueOf(R.style.UnreadBlockedItemCount)};
				tab.items.add(new MenuRow(
						ListItemLayoutType.IMAGE_DOUBLE_TEXT_WITH_RIGHT_TEXT, data));
			}
		} else {
			ServiceTabBar.blockedCallCount = 0;
		}
		// The old adapter is cleared and notified before a new one is attached, so the ListView
		// drops the previous rows.
		if (tab.adapter != null) {
			tab.adapter.clear();
			tab.adapter.notifyDataSetChanged();
		}
		tab.adapter = new BlockedItemListAdapter(tab, tab, tab.items);
		tab.listView.setAdapter(tab.adapter);
	}

	/**
	 * Sets the field and returns the value just stored, false.
	 */
	static boolean clearReloading(BlockedCallsTab tab) {
		tab.reloading = false;
		return false;
	}

	/**
	 * Sets selections to null and returns it; a following populateList then starts every row
	 * unchecked.
	 */
	static ArrayList clearSelections(BlockedCallsTab tab) {
		tab.selections = null;
		return null;
	}

	@Override
	public final int handle(int id, Object obj) {
		// Only id 7 does work: it clears notification 1, zeroes the blocked-call count and starts
		// a new load. The value 2 is returned for every id.
		switch (id) {
		case 7:
			// Update Status notifier
			StatusNotifier.cancelNotification(1);
			StatusNotifier.setBlockedCallsCount(0);

			// Update the list
			loadTask = new BlockedCallsLoadTask(this);
			loadTask.execute();
			break;
		default:
		}
		return 2;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item) {
		hideMenu();
		// Index 1 is the delete row added in showMenu; clearing selections makes populateList open
		// selection mode with all rows unchecked.
		switch (item.getIndex()) {
		case 1:
			selections = null;
			populateList();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// refreshTask is created in onCreate, so it is non-null here. A running refresh is
			// cancelled and its progress hidden before a new BlockedCallsTask replaces it.
			if (refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
				refreshTask.cancel(true);
				hideProgress();
			}
			refreshTask = new BlockedCallsTask(this);
			refreshTask.execute();
			break;
		default:
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the custom menu first, then leaves selection mode, and only then finishes
		// normally.
		if (menuManager.isVisible()) {
			hideMenu();
		} else if (selectionMode) { // selection mode on
			exitSelection();
		} else { // by default
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selectall_blocked_items_horizontal:
		case R.id.btn_selectall_blocked_items_vertical:
			{
				// Select-all inverts the toggle: if every row is selected all become 0, otherwise
				// all become 1. Adapter rows and selections are updated together at the same
				// indices.
				int val = selectionBar.isSelected() ? 0 : 1;
				final int count = selections.size();
				for (int i = 0; i < count; i++) {
					((MenuRow) adapter.getItem(i)).setCheckedState(val);
					selections.set(i, Integer.valueOf(val));
				}
				updateDeleteButton();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_delete_blocked_item_horizontal:
		case R.id.btn_delete_blocked_item_vertical:
			ServiceTabBar.callFlowActive = true;
			// Only asks for confirmation here; the message is updated through
			// BlockedCallsViewState before the dialog is shown.
			BlockedCallsViewState.updateDeleteMessage(listState);

			ConfirmDialog.showMessageDialog(this, listState.deleteMessage, listState.deleteButtonText);
			break;
		case R.id.btn_cancel_blocked_item_delete_horizontal:
		case R.id.btn_cancel_blocked_item_delete_vertical:
			exitSelection();
			break;
		case R.id.cb_blocked_item_selector:
			{
				CheckBox cb = (CheckBox) v;
				int checkState = cb.isChecked() ? 1 : 0;
				// The checkbox tag holds its row index, which addresses both the adapter row and
				// selections.
				int row = ((Integer) cb.getTag()).intValue();
				((MenuRow) adapter.getItem(row)).setCheckedState(checkState);
				selections.set(row, Integer.valueOf(checkState));
				updateDeleteButton();
			}
			break;
		default:
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebinding is needed because portrait and landscape use different buttons; the count and
		// toggle state are then applied to the new ones.
		if (selectionMode) {
			// If in selection mode,
			// Rebind buttons, may be they are different from landscape to portrait and vice versa
			// Update delete button count and enabled state
			bindButtons();
			updateDeleteButton();
		}
		// to update row layouts if needed
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//黑名单列表状态(标题,删除按钮标题,删除文本)
		listState = new BlockedCallsViewState(this);

		// Created but not executed here; onActivityResult replaces it, and onPause and onDestroy
		// read or cancel it.
		refreshTask = new BlockedCallsTask(this);

		setTitle(listState.title);

		// Reads back what onPause saved: the selection list and whether selection mode was on.
		if (!selectionMode) {
			// restore the saved selection state if not in selection mode
			selections = ServiceTabBar.getBlockedSms();
			selectionMode = ServiceTabBar.smsTabShown;
		}

		menuManager = new MenuManager(this, this);
		if (MenuManager.isShown()) {
			// If the menu was in started state, keep and manage it
			showMenu();
		}

		// Set before BlockedCallsRefreshTask starts; clearReloading sets it back to false.
		reloading = true;

		new BlockedCallsRefreshTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes the registration made in onResume, with the same 1000 value.
		DeltaListModule.getInstance().unregister(this, 1000);

		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// refreshTask exists from onCreate, while loadTask may never have been created, hence the
		// check on it alone.
		refreshTask.cancel(true);
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long itemId){
		detailOpened = true;
		Intent intent = new Intent(this,
				com.bratavio.platform.components.activities.ScrCbBlockedCall.class);
		// position is used directly as an index into blockedCalls.
		BlockedCall call = blockedCalls[position];

		//黑名单进入详情附加信息
		Bundle extras = new Bundle(5);

		//电话号码/短信发件人
		extras.putString("number", call.getPhoneNumber());
		//显示名
		extras.putString("dispName", call.getName());
		//时间
		extras.putLong("time", call.getTimestamp());
		//计数
		extras.putInt("count", call.getType());
		//原因
		extras.putInt("reason", call.getReason());
		//阅读
		extras.putBoolean("read", call.isNotified());
		//设置附加信息
		intent.putExtras(extras);

		// detailOpened, set above, makes onResume reload the list when this screen resumes, so the
		// notified state set below is shown.
		startActivity(intent);

		// The call is marked notified only after the detail screen is started, so the extras carry
		// the earlier read flag.
		if (! blockedCalls[position].isNotified())
			blockedCalls[position].markNotified();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideMenu();
		visible = false;
		// Selection mode and its selections are saved to ServiceTabBar for onCreate to restore;
		// otherwise both are cleared.
		if (selectionMode) {
			ServiceTabBar.smsTabShown = true;
			ServiceTabBar.setBlockedSms(selections); // save the list of selections
		} else {
			ServiceTabBar.smsTabShown = false;
			ServiceTabBar.setBlockedSms(null);
		}
		// Progress is hidden while paused and shown again in onResume if the task is still
		// running.
		if ((loadTask != null)
				&& (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
			hideProgress();
		}
		if ((refreshTask != null)
				&& (refreshTask.getStatus() == AsyncTask.Status.RUNNING)) {
			hideProgress();
		}
		// Paired with the register call in onResume.
		DeltaListModule.getInstance().unregister(this, 1000);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return showMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();

		//黑名单列表状态(标题,删除按钮标题,删除文本)
		listState = new BlockedCallsViewState(this);
		
		ServiceTabBar.callFlowActive = false;
		reloading = true;

		// Registered only between onResume and onPause; onPause and onDestroy both unregister with
		// the same value.
		DeltaListModule.getInstance().register(this, 1000);

		// Cancel all notifications
		StatusNotifier.cancelNotification(1);
		StatusNotifier.setBlockedCallsCount(0);

		if ((loadTask != null)
				&& (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
			showProgress();
		}
		if ((refreshTask != null)
				&& (refreshTask.getStatus() == AsyncTask.Status.RUNNING)) {
			showProgress();
		}

		// Reloads after the detail screen was opened or detailRefresh was set, clearing both flags
		// first.
		if (detailRefresh || detailOpened) {
			detailRefresh = false;
			detailOpened = false;
			loadTask = new BlockedCallsLoadTask(this);
			loadTask.execute();
		}
		visible = true;
	}
}
