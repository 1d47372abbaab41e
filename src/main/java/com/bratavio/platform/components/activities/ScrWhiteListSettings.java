package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * Screen that shows the white list (senders whose SMS are never blocked), with Add and Remove in
 * its menu.
 */
public class ScrWhiteListSettings extends SettingsListBaseClass implements MenuItemListener {
    private WhiteListStrings strings;
    private MenuManager optionsMenu;

    /**
     * The name shown for a list entry: the number when the entry has no contact uid, else the
     * contact's name by uid, falling back to the name found for the number.
     */
    static String displayName(String uid, String number) {
        if (uid.equals("")) {
            return number;
        }
        String name = ContactLookup.getDisplayNameByLookup(uid);
        return (name == null || name.equals("")) ? ContactLookup.getDisplayNameForNumber(number) : name;
    }

    private void loadList() {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        WhiteListManager store = WhiteListManager.getInstance();
        for (int i = 0; i < store.getCount(); i++) {
            WhiteListEntry entry = store.getEntry(i);
            items.add(new ListItem(ListItemType.SINGLE_TEXT_HEADING, i, new Object[] { displayName(entry.getUid(), entry.getPhoneNumber()) }));
        }
        TextView emptyView = (TextView) findViewById(R.id.main_list_empty);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setText(strings.emptyMessage);
        listAdapter = new SettingsListAdapter(this, this, items);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
    }

    private boolean showMenu() {
        optionsMenu.reset();
        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
        } else {
            optionsMenu.show();
            optionsMenu.addRow(1, strings.addLabel).setIconResource(strings.addIcon);
            optionsMenu.addRow(2, strings.removeLabel).setIconResource(strings.removeIcon);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strings = new WhiteListStrings(this);
        optionsMenu = new MenuManager(this, this);
        if (MenuManager.isShown()) {
            showMenu();
        }
        setTitle(strings.title);
        loadList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadList();
    }

    @Override
    public void onBackPressed() {
        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        optionsMenu.hide();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showMenu();
        return false;
    }

    @Override
    public final boolean onMenuItemClicked(MenuEntry item) {
        optionsMenu.hide();
        switch (item.getIndex()) {
            case 1:
                DialogManager.startDialog(this, 3);
                return true;
            case 2:
                if (listAdapter.getCount() > 0) {
                    startActivityForResult(new Intent(this, ScrRemoveFromWhiteList.class), 0);
                } else {
                    UiHelper.showCenteredText(strings.emptyMessage, Toast.LENGTH_SHORT);
                }
                return true;
            default:
                return false;
        }
    }
}
