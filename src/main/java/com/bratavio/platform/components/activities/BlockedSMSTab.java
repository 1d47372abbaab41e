/*
 * Lists blocked SMS messages, styled as read or unread, and offers a checkbox selection mode for
 * deleting them in bulk. Loading and deleting run in AsyncTasks, and a spinner is shown on resume
 * while either task is running. New messages reach handle() from DeltaListModule only between
 * onResume and onPause, and are inserted on the UI thread. selectionFlags holds one Integer, 0 or
 * 1, per message in smsList order; onPause saves it and the mode to ServiceTabBar statics, and
 * onCreate reads them back. Deleting goes menu row 1, then enterSelectionMode, then the delete
 * button's confirmation, whose request 8 returning RESULT_OK starts the delete task.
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
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.sms.SmsBundles;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

import java.util.ArrayList;

public class BlockedSMSTab extends CustomListBaseClass
  implements AdapterView.OnItemClickListener, MessageHandler, MenuItemListener
{
  /**
   * Messages in display order. Adapter row i is built from entry i, and onItemClick indexes this
   * list with the clicked position.
   */
  ArrayList smsList = new ArrayList();
  ArrayList itemBuffer = new ArrayList();
  /**
   * Rows handed to BlockedItemListAdapter. Both populateList and enterSelectionMode replace it
   * with a new list.
   */
  ArrayList listItems = null;
  /**
   * Set when a message is opened from the list. The next code-8 event in handle() is then consumed
   * without inserting a row.
   */
  private boolean skipNextUpdate = false;
  AntiSpamLabels selectedSms;
  MenuRow selectedItem;
  boolean inSelectionMode = false;
  public static boolean itemsSelectedMode = false;
  private boolean deleting = false;
  public static boolean itemClicked = false;
  MenuManager actionMenu;
  /**
   * Labels and icon for the delete menu entry, plus the confirmation text. It is recreated on each
   * onResume, so it is null until the first resume.
   */
  private BlockedSmsDeleteState deleteState;
  /**
   * One Integer per message, 1 for checked and 0 for not. Null means there is no saved selection,
   * and enterSelectionMode then builds an all-zero list.
   */
  ArrayList selectionFlags;
  private Button selectAllButton;
  private Button deleteButton;
  private Button cancelButton;
  private SelectAllToggle selectionBar;
  BlockedSmsLoadTask loadTask;
  /**
   * Holds the current BlockedSmsDeleteTask. onCreate assigns an unstarted one, so status checks
   * and cancel() have an object. Each run needs a fresh instance because an AsyncTask executes
   * only once.
   */
  private AsyncTask refreshTask;
  /**
   * Set in onResume unless a delete confirmation is closing; clearPendingReload resets it.
   */
  boolean pendingReload;
  SpinnerProgressDialog progressDialog;

  static ArrayList loadAllSms()
  {
    return BlockedSmsStore.getAllSms();
  }

  /**
   * Row data for the IMAGE_TRIPPLE_TEXT layout: slot 0 is the block icon, slots 1 to 3 are sender,
   * date and body, and slots 4 to 6 are the matching text style ids.
   */
  private static Object[] createItemData(String sender, String date, String body, int senderStyle, int dateStyle, int bodyStyle)
  {
    Object[] itemData = new Object[7];
    itemData[0] = Integer.valueOf(R.drawable.ic_block);
    itemData[1] = sender;
    itemData[2] = date;
    itemData[3] = body;
    itemData[4] = Integer.valueOf(senderStyle);
    itemData[5] = Integer.valueOf(dateStyle);
    itemData[6] = Integer.valueOf(bodyStyle);
    return itemData;
  }

  /**
   * Same slots as createItemData plus slot 7, the checkbox state 0 or 1, for the layout with a
   * checkbox.
   */
  private static Object[] createItemDataWithState(String sender, String date, String body, int senderStyle, int dateStyle, int bodyStyle, int checkedState)
  {
    Object[] itemData = new Object[8];
    itemData[0] = Integer.valueOf(R.drawable.ic_block);
    itemData[1] = sender;
    itemData[2] = date;
    itemData[3] = body;
    itemData[4] = Integer.valueOf(senderStyle);
    itemData[5] = Integer.valueOf(dateStyle);
    itemData[6] = Integer.valueOf(bodyStyle);
    itemData[7] = Integer.valueOf(checkedState);
    return itemData;
  }

  /**
   * Clears selection mode both locally and in ServiceTabBar, then hands the read to
   * BlockedSmsLoadTask. The list is not filled within this call.
   */
  final void startLoading()
  {
    ServiceTabBar.callTabShown = false;
    this.inSelectionMode = false;
    this.listItems = new ArrayList();
    this.listView = ((ListView)findViewById(R.id.custom_items_list));
    this.listView.setOnItemClickListener(this);
    this.loadTask = new BlockedSmsLoadTask(this, (byte)0);
    this.loadTask.execute(new Void[0]);
  }

  /**
   * Builds the normal, non-selection view. Each message becomes a row whose styles show whether it
   * was handled, and the contact name falls back to the sender when null.
   * ServiceTabBar.blockedCount gets the list size, or 0 for a null or empty list.
   */
  final void populateList()
  {
    this.listItems = new ArrayList();
    ServiceTabBar.callTabShown = false;
    this.inSelectionMode = false;
    if ((this.smsList != null) && (this.smsList.size() > 0))
    {
      ServiceTabBar.blockedCount = this.smsList.size();
      for (int i = 0; i < this.smsList.size(); i++)
      {
        AntiSpamLabels sms = (AntiSpamLabels)this.smsList.get(i);
        String name = sms.getContactName();
        if (name == null)
          name = sms.getSender();
        Object[] itemData;
        if (sms.isHandled())
        {
          itemData = new Object[] { Integer.valueOf(R.drawable.ic_block), name, sms.getFormattedDate(), sms.getBody(), Integer.valueOf(R.style.ReadSourceAddress), Integer.valueOf(R.style.ReadTimestamp), Integer.valueOf(R.style.ReadMessageLine) };
          this.listItems.add(new MenuRow(ListItemLayoutType.IMAGE_TRIPPLE_TEXT, itemData));
        }
        else
        {
          itemData = new Object[] { Integer.valueOf(R.drawable.ic_block), name, sms.getFormattedDate(), sms.getBody(), Integer.valueOf(R.style.UnreadSourceAddress), Integer.valueOf(R.style.UnreadTimestamp), Integer.valueOf(R.style.UnreadMessageLine) };
          this.listItems.add(new MenuRow(ListItemLayoutType.IMAGE_TRIPPLE_TEXT, itemData));
        }
      }
    }
    else
    {
      ServiceTabBar.blockedCount = 0;
    }
    this.adapter = new BlockedItemListAdapter(this, this, this.listItems);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);
  }

  /**
   * Builds the selection view: the same rows as populateList plus a checkbox slot read from
   * selectionFlags. The flags are first padded so there is an entry for each message.
   */
  final void enterSelectionMode()
  {
    this.inSelectionMode = true;
    ServiceTabBar.callTabShown = true;
    // Must run before updateSelectionButtons at the end of this method, which uses the
    // selectionBar created here.
    setupSelectionButtons();
    this.listItems = new ArrayList();
    int savedFlagCount;
    if (this.smsList != null)
    {
      ServiceTabBar.blockedCount = this.smsList.size();
      if (this.selectionFlags != null)
      {
        savedFlagCount = this.selectionFlags.size();
      }
      else
      {
        // This only sets capacity; the list is empty, so savedFlagCount is 0 and the loop adds a 0 flag for
        // every message.
        this.selectionFlags = new ArrayList(this.smsList.size());
        savedFlagCount = 0;
      }
      int messageCount = this.smsList.size();
      // Example: 3 saved flags and 5 messages give 2 inserts, at indices 0 and 1, so the saved
      // flags move to positions 2 to 4. With fewer messages than flags, nothing is inserted.
      for (int index = 0; index < messageCount; ++index)
      {
        // new messages arrived since the flags were saved: insert unchecked flags at the front
        if (messageCount != savedFlagCount && index < messageCount - savedFlagCount)
          this.selectionFlags.add(index, Integer.valueOf(0));
        AntiSpamLabels sms = (AntiSpamLabels)this.smsList.get(index);
        String name = sms.getContactName();
        if (name == null)
          name = sms.getSender();
        Object[] itemData;
        if (sms.isHandled())
        {
          itemData = new Object[] { Integer.valueOf(R.drawable.ic_block), name, sms.getFormattedDate(), sms.getBody(), Integer.valueOf(R.style.ReadSourceAddress), Integer.valueOf(R.style.ReadTimestamp), Integer.valueOf(R.style.ReadMessageLine), (Integer)this.selectionFlags.get(index) };
          this.listItems.add(new MenuRow(ListItemLayoutType.IMAGE_TRIPPLE_TEXT_WITH_CHECKBOX, itemData));
        }
        else
        {
          itemData = new Object[] { Integer.valueOf(R.drawable.ic_block), name, sms.getFormattedDate(), sms.getBody(), Integer.valueOf(R.style.UnreadSourceAddress), Integer.valueOf(R.style.UnreadTimestamp), Integer.valueOf(R.style.UnreadMessageLine), (Integer)this.selectionFlags.get(index) };
          this.listItems.add(new MenuRow(ListItemLayoutType.IMAGE_TRIPPLE_TEXT_WITH_CHECKBOX, itemData));
        }
      }
    }
    this.adapter = new BlockedItemListAdapter(this, this, this.listItems);
    this.listView = ((ListView)findViewById(R.id.custom_items_list));
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);
    updateSelectionButtons();
  }

  /**
   * Puts the checked count into the delete button label through SelectAllToggle. Select-all shows
   * as on only when the count equals the flag count, e.g. 4 of 4; an empty flag list with 0
   * checked also counts as all.
   */
  private void updateSelectionButtons()
  {
    int selectedCount = countSelected();
    this.selectionBar.update(getString(R.string.menu_blocked_item_delete), selectedCount);
    this.selectionBar.setState(selectedCount == this.selectionFlags.size());
  }

  /**
   * Picks the vertical bar for DisplayUtil mode 1 or the horizontal bar for mode 2, hides the
   * other, and wires the three buttons to onClick. A new SelectAllToggle is made on each call so
   * it follows the bar now on screen.
   */
  private void setupSelectionButtons()
  {
    switch (DisplayUtil.getScreenOrientationMode())
    {
    case 1:
      findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.VISIBLE);
      findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
      this.selectAllButton = ((Button)findViewById(R.id.btn_selectall_blocked_items_vertical));
      this.deleteButton = ((Button)findViewById(R.id.btn_delete_blocked_item_vertical));
      this.cancelButton = ((Button)findViewById(R.id.btn_cancel_blocked_item_delete_vertical));
      break;
    case 2:
      findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.VISIBLE);
      findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
      this.selectAllButton = ((Button)findViewById(R.id.btn_selectall_blocked_items_horizontal));
      this.deleteButton = ((Button)findViewById(R.id.btn_delete_blocked_item_horizontal));
      this.cancelButton = ((Button)findViewById(R.id.btn_cancel_blocked_item_delete_horizontal));
    }
    findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);
    ViewStyler.styleButton(this.selectAllButton);
    ViewStyler.styleButton(this.deleteButton);
    ViewStyler.styleButton(this.cancelButton);
    this.selectAllButton.setOnClickListener(this);
    this.deleteButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.selectionBar = new SelectAllToggle(this.selectAllButton, this.deleteButton);
  }

  /**
   * Builds the custom menu in place of the options menu and acts as a toggle: a visible menu is
   * hidden and the call returns true. It returns false and shows nothing when there are no
   * messages or selection mode is on. Otherwise it adds the single delete row with index 1, which
   * onMenuItemClicked handles.
   */
  private boolean updateMenu()
  {
    this.actionMenu.reset();
    if (this.actionMenu.isVisible())
    {
      hideMenu();
      return true;
    }
    if ((this.smsList == null) || (this.smsList.size() == 0) || (this.inSelectionMode))
    {
      return false;
    }
    this.actionMenu.show();
    ((LinearLayout)findViewById(R.id.menu_linear_layout)).setVisibility(View.VISIBLE);
    MenuEntry deleteItem = this.actionMenu.addRow(1, this.deleteState.deleteMenuLabel);
    deleteItem.setIconResource(this.deleteState.deleteIcon);
    return true;
  }

  final void hideMenu()
  {
    if (this.actionMenu != null)
      this.actionMenu.hide();
    ((LinearLayout)findViewById(R.id.menu_linear_layout)).setVisibility(View.GONE);
  }

  /**
   * Counts flags equal to 1; the result is 0 when selectionFlags is null.
   */
  final int countSelected()
  {
    int count = 0;
    if (this.selectionFlags != null)
      for (int index = 0; index < this.selectionFlags.size(); ++index)
        if (((Integer)this.selectionFlags.get(index)).intValue() == 1)
          ++count;
    return count;
  }

  /**
   * Leaves selection mode: populateList clears inSelectionMode and rebuilds plain rows, then both
   * button bars are hidden. selectionFlags is kept as it is.
   */
  private void resetList()
  {
    populateList();
    hideDeleteLayouts();
  }

  final void hideDeleteLayouts()
  {
    findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
    findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
  }

  /**
   * Static accessor that clears the flag on the given instance; always returns false.
   */
  static boolean clearPendingReload(BlockedSMSTab tab)
  {
    tab.pendingReload = false;
    return false;
  }

  /**
   * Reuses the existing dialog if there is one. The user cannot cancel it, so it stays up until
   * hideProgress.
   */
  final void showProgress()
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = new SpinnerProgressDialog(this);
      this.progressDialog.setMessage(getString(R.string.msg_please_wait));
      this.progressDialog.setCancelable(false);
    }
    if (!(this.progressDialog.isShowing()))
      this.progressDialog.show();
  }

  // rebuilds the adapter from the current list items
  static void prepareForInsert(BlockedSMSTab tab)
  {
    tab.adapter = new BlockedItemListAdapter(tab, tab, tab.listItems);
    tab.listView = ((ListView)tab.findViewById(R.id.custom_items_list));
    tab.listView.setAdapter(tab.adapter);
    tab.listView.setOnItemClickListener(tab);
  }

  /**
   * Nulls the dialog after dismissing it, so the next showProgress builds a new one.
   */
  final void hideProgress()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  /**
   * Drops the selection so the next selection mode starts with every box unchecked; always returns
   * null.
   */
  static ArrayList onSmsDeleted(BlockedSMSTab tab)
  {
    tab.selectionFlags = null;
    return null;
  }

  /**
   * Event hook from DeltaListModule, registered under 1000 in onResume. Code 8 carries a message
   * id; that message becomes an unread row and is inserted through runOnUiThread, so the list
   * changes on the UI thread. Every code returns 2.
   */
  @Override
  public final int handle(int what, Object data)
  {
    switch (what)
    {
    case 8:
    {
      // Notification 2 and the blocked count are cleared even when the insert is skipped below.
      StatusNotifier.cancelNotification(2);
      StatusNotifier.setBlockedSmsCount(0);
      StatusNotifier.refresh();
      // data must be the Integer id of a stored message; the result is used without a null
      // check.
      AntiSpamLabels sms = BlockedSmsStore.getSms((Integer)data);
      String name = sms.getContactName();
      Object[] itemData = createItemData((name != null) ? name : sms.getSender(), sms.getFormattedDate(), sms.getBody(), R.style.UnreadSourceAddress, R.style.UnreadTimestamp, R.style.UnreadMessageLine);
      MenuRow row = new MenuRow(ListItemLayoutType.IMAGE_TRIPPLE_TEXT, itemData);
      // the message was opened from this list, so it is already shown
      if (this.skipNextUpdate)
      {
        this.skipNextUpdate = false;
        break;
      }
      runOnUiThread(new InsertSmsRunnable(this, sms, row));
      break;
    }
    default:
      break;
    }
    return 2;
  }

  /**
   * Row 1 is the delete entry added by updateMenu. Flags are cleared first so enterSelectionMode
   * starts with every box unchecked.
   */
  @Override
  public final boolean onMenuItemClicked(MenuEntry item)
  {
    hideMenu();
    switch (item.getIndex())
    {
    case 1:
      this.selectionFlags = null;
      enterSelectionMode();
      return true;
    }
    return false;
  }

  @Override
  public void finish()
  {
    super.finish();
  }

  /**
   * Request 8 with RESULT_OK (-1) starts the delete task; other result codes for request 8 do
   * nothing. Any other request code, including 0 from opening a message, reloads from scratch and
   * leaves selection mode.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    // 8 is also the id that DialogManager maps to ConfirmDialog and uses as the request code.
    case 8:
      switch (resultCode)
      {
      case -1:
        // Only one delete runs at a time: a running task is cancelled and its spinner removed
        // before a fresh task starts.
        if (this.refreshTask.getStatus() == AsyncTask.Status.RUNNING)
        {
          this.refreshTask.cancel(true);
          hideProgress();
        }
        this.refreshTask = new BlockedSmsDeleteTask(this, (byte)0);
        this.refreshTask.execute(new Void[0]);
        break;
      }
      break;
    default:
      this.skipNextUpdate = false;
      this.selectionFlags = null;
      this.smsList = new ArrayList();
      startLoading();
    }
  }

  /**
   * Back closes the menu first, then leaves selection mode, and only then finishes normally.
   */
  @Override
  public void onBackPressed()
  {
    if (this.actionMenu.isVisible())
      hideMenu();
    else if (this.inSelectionMode)
      resetList();
    else
      super.onBackPressed();
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_selectall_blocked_items_horizontal:
    case R.id.btn_selectall_blocked_items_vertical:
    {
      int checkedState;
      // All rows are toggled together: if all were checked they all become 0, otherwise they all
      // become 1, e.g. 2 of 5 checked gives 5 of 5. notifyDataSetChanged then redraws the
      // checkboxes.
      if (this.selectionBar.isSelected())
        checkedState = 0;
      else
        checkedState = 1;
      int flagCount = this.selectionFlags.size();
      for (int index = 0; index < flagCount; ++index)
      {
        ((MenuRow)this.adapter.getItem(index)).setCheckedState(checkedState);
        this.selectionFlags.set(index, Integer.valueOf(checkedState));
      }
      updateSelectionButtons();
      this.adapter.notifyDataSetChanged();
      break;
    }
    case R.id.btn_delete_blocked_item_horizontal:
    case R.id.btn_delete_blocked_item_vertical:
      // While this is true, onResume leaves smsFlowActive and pendingReload alone when the
      // confirmation closes. onResume clears it.
      this.deleting = true;
      ServiceTabBar.smsFlowActive = false;
      BlockedSmsDeleteState.updateDeleteMessage(this.deleteState);
      ConfirmDialog.showMessageDialog(this, this.deleteState.deleteMessage, this.deleteState.deleteButtonLabel);
      break;
    case R.id.btn_cancel_blocked_item_delete_horizontal:
    case R.id.btn_cancel_blocked_item_delete_vertical:
      resetList();
      break;
    case R.id.cb_blocked_item_selector:
    {
      CheckBox checkBox = (CheckBox)view;
      int checkedState = checkBox.isChecked() ? 1 : 0;
      // The checkbox tag holds its row position. The box already shows its new state, so only the
      // row data, the flag and the counts are updated.
      int position = ((Integer)checkBox.getTag()).intValue();
      ((MenuRow)this.adapter.getItem(position)).setCheckedState(checkedState);
      this.selectionFlags.set(position, Integer.valueOf(checkedState));
      updateSelectionButtons();
      break;
    }
    default:
      break;
    }
  }

  /**
   * While selecting, rebinds to the button bar for the new orientation, since
   * setupSelectionButtons chooses the bar by orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.inSelectionMode)
    {
      setupSelectionButtons();
      updateSelectionButtons();
    }
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.title_blocked_sms));
    this.refreshTask = new BlockedSmsDeleteTask(this, (byte)0);
    // inSelectionMode is still false here, so the state saved by onPause is always restored. The
    // menu is rebuilt if MenuManager reports it was shown.
    if (!(this.inSelectionMode))
    {
      this.selectionFlags = ServiceTabBar.getBlockedCalls();
      this.inSelectionMode = ServiceTabBar.callTabShown;
    }
    this.actionMenu = new MenuManager(this, this);
    if (MenuManager.isShown())
      updateMenu();
    new BlockedSMSTask(this, (byte)0).execute(new Void[0]);
  }

  /**
   * Unregisters the event hook and cancels both tasks; refreshTask is non-null because onCreate
   * sets it.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    DeltaListModule.getInstance().unregister(this, 1000);
    if (this.loadTask != null)
      this.loadTask.cancel(true);
    this.refreshTask.cancel(true);
  }

  /**
   * Opens the message in ScrAsBlockedSms with request 0, so returning from it makes
   * onActivityResult reload the list. The message is marked handled, so it gets read styles when
   * the rows are rebuilt.
   */
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    if (this.smsList != null)
    {
      itemClicked = true;
      this.skipNextUpdate = true;
      this.selectedSms = ((AntiSpamLabels)this.smsList.get(position));
      this.selectedItem = ((MenuRow)this.adapter.getItem(position));
      Intent intent = new Intent(this, ScrAsBlockedSms.class);
      intent.putExtra("name", ((AntiSpamLabels)this.smsList.get(position)).getContactName());
      intent.putExtras(SmsBundles.toBundle((AntiSpamLabels)this.smsList.get(position)));
      startActivityForResult(intent, 0);
      ((AntiSpamLabels)this.smsList.get(position)).markHandled();
    }
  }

  /**
   * Saves selection state to ServiceTabBar for onCreate, and removes the spinner while a task runs
   * so it does not outlive the window. It then stops receiving events.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    hideMenu();
    if (this.inSelectionMode)
    {
      ServiceTabBar.callTabShown = true;
      ServiceTabBar.setBlockedCalls(this.selectionFlags);
    }
    else
    {
      ServiceTabBar.callTabShown = false;
      ServiceTabBar.setBlockedCalls(null);
    }
    if ((this.loadTask != null) && (this.loadTask.getStatus() == AsyncTask.Status.RUNNING))
      hideProgress();
    if ((this.refreshTask != null) && (this.refreshTask.getStatus() == AsyncTask.Status.RUNNING))
      hideProgress();
    DeltaListModule.getInstance().unregister(this, 1000);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    return updateMenu();
  }

  /**
   * deleteState is rebuilt on each resume. The spinner is shown again for a task that is still
   * running, matching onPause hiding it.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    this.deleteState = new BlockedSmsDeleteState(this);
    if (!(this.deleting))
    {
      ServiceTabBar.smsFlowActive = false;
      this.pendingReload = true;
    }
    this.deleting = false;
    DeltaListModule.getInstance().register(this, 1000);
    StatusNotifier.cancelNotification(2);
    StatusNotifier.setBlockedSmsCount(0);
    if ((this.loadTask != null) && (this.loadTask.getStatus() == AsyncTask.Status.RUNNING))
      showProgress();
    if ((this.refreshTask != null) && (this.refreshTask.getStatus() == AsyncTask.Status.RUNNING))
      showProgress();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }
}
