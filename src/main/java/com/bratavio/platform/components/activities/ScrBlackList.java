/*
 * Lists the black-listed contacts, filtered by the "type" extra, and offers add and remove actions
 * through a custom MenuManager menu. loadList copies every entry from the BlackListManager
 * singleton, keeps those that match listType as rows, and shows the empty view when none match.
 * Both menu actions start another screen for a result, and onActivityResult reloads the list when
 * that screen returns. The menu is opened through onPrepareOptionsMenu, closed by Back before
 * leaving, and hidden in onPause.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
    * Screen that shows the list of black listed contacts.
    */
public class ScrBlackList extends SettingsListBaseClass implements AdapterView.OnItemClickListener, MenuItemListener {
    /**
     * Labels and empty-list text, created in onCreate before the menu or the list is built.
     */
    private BlackListStrings strings;
    /**
     * Number of rows shown by the last loadList; the remove action opens only when it is above
     * zero.
     */
    private int blockedCount;
    /**
     * Filter read from the "type" extra, with 4 as the default: 2 keeps entries that block calls,
     * 1 keeps entries that block SMS, and 4 keeps every entry. Any other value shows no rows.
     */
    private int listType;
    private MenuManager optionsMenu;
    /**
     * Holds every store entry in store order, including filtered-out ones, so a row's index is the
     * entry's position in the store.
     */
    private BlackListEntry[] blackListEntries;

    private static ListItem buildListItem(final BlackListEntry entry, final int index) {
        ListItem item;
        // An empty uid marks an entry tied to a bare number, so the number itself is shown as the
        // row text.
        if (entry.getUid().equals("")) {
            final Object[] rowData = new Object[] { entry.getPhoneNumber(), R.drawable.ic_block };
            item = new ListItem(ListItemType.IMAGE_TEXT, index, rowData);
        } else {
            String name = ContactLookup.getDisplayNameByLookup(entry.getUid());
            // When the uid lookup gives no name, the name of the contact matched by phone number
            // is used instead.
            if ((name == null) || name.equals("")) {
                name = ContactLookup.getDisplayNameForNumber(entry.getPhoneNumber());
            }
            final Object[] rowData = new Object[] { name, R.drawable.ic_block };
            item = new ListItem(ListItemType.IMAGE_TEXT, index, rowData);
        }
        return item;
    }

    /**
     * Displays the list of black listed contacts.
     */
    private void loadList() {
        final ArrayList<ListItem> items = new ArrayList<ListItem>();

        BlackListManager store = BlackListManager.getInstance();
        final int size = store.getCount();

        // The count and the entry snapshot are rebuilt from scratch on each call. For example,
        // three stored entries with listType 2, where only the second blocks calls, give one row
        // with index 1 and blockedCount 1.
        blockedCount = 0;
        blackListEntries = new BlackListEntry[size];
        for (int i = 0; i < size; i++) {
            blackListEntries[i] = store.getEntry(i);

            ListItem item = null;
            if ((this.listType == 2) && blackListEntries[i].isBlockCall()) {
                item = buildListItem(blackListEntries[i], i);
            } else if ((this.listType == 1) && blackListEntries[i].isBlockSms()) {
                item = buildListItem(blackListEntries[i], i);
            } else if (this.listType == 4) {
                item = buildListItem(blackListEntries[i], i);
            }

            if (item != null) {
                items.add(item);
                blockedCount++;
            }
        }

        // With no matching rows the empty view is shown with the empty text; otherwise it is
        // removed from layout.
        if (items.size() <= 0) {
            final TextView textEmptyView = (TextView) findViewById(R.id.main_list_empty);
            textEmptyView.setVisibility(View.VISIBLE);
            textEmptyView.setText(strings.emptyText);
        } else {
            final TextView textEmptyView = (TextView) findViewById(R.id.main_list_empty);
            textEmptyView.setVisibility(View.GONE);
        }

        // A new adapter replaces the old one on each call, so the list matches the store as it is
        // now.
        listAdapter = new SettingsListAdapter(this, this, items);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the context menu.
     *
     * @return True
     */
    private boolean showMenu() {
        // The menu is cleared and then toggled. A visible menu is hidden; a hidden one is shown
        // and refilled with Add (index 1) and Remove (index 2), the indices that onMenuItemClicked
        // switches on.
        optionsMenu.reset();

        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
        } else {
            optionsMenu.show();

            optionsMenu.addRow(1, strings.addLabel).setIconResource(R.drawable.ic_menu_add);
            optionsMenu.addRow(2, strings.removeLabel).setIconResource(R.drawable.ic_menu_remove);
        }

        return true;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final android.content.Intent data) {
        // Runs for any result code, including a cancel, so the list is reloaded after the add
        // dialog or the remove screen closes, and the last row is selected.
        loadList();

        if (listView != null) {
            if (listView.getCount() > 0) {
                listView.setSelection(listView.getCount() - 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the custom menu first and leaves the screen only when the menu is already
        // hidden.
        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        listType = intent.getIntExtra("type", 4);

        strings = new BlackListStrings(this);
        optionsMenu = new MenuManager(this, this);

        // When MenuManager reports its menu as shown, the menu is rebuilt for this instance.
        if (MenuManager.isShown()) {
            showMenu();
        }

        this.setTitle(strings.titleText);
        loadList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The custom menu is hidden whenever the screen loses the foreground.
        optionsMenu.hide();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Opens the custom menu instead; returning false keeps the system options menu from
        // appearing.
        showMenu();
        return false;
    }

    @Override
    public final boolean onMenuItemClicked(final MenuEntry item) {
        boolean handled = true;

        optionsMenu.hide();

        switch (item.getIndex()) {
            // Both actions start for a result so that onActivityResult reloads the list, and both
            // pass on the current listType.
            case 1:
            {
                final Intent intent = new Intent(this, DialogManager.class);
                intent.putExtra("dialog", 1);
                intent.putExtra("type", listType);
                startActivityForResult(intent, 0);
                break;
            }
            case 2:
            {
                // Removal opens only if the last load showed at least one row; otherwise the empty
                // text is shown as a short toast.
                if (blockedCount > 0) {
                    final Intent intent = new Intent(this, ScrRemoveFromBlackList.class);
                    intent.putExtra("type", listType);
                    startActivityForResult(intent, 0);
                } else {
                    UiHelper.showCenteredText(strings.emptyText, Toast.LENGTH_SHORT);
                }
                break;
            }
            default:
                // Unknown indices are reported as not handled.
                handled = false;
                break;
        }

        return handled;
    }
}
