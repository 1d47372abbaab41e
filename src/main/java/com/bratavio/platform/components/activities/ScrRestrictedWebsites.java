/*
 * Lists the restricted websites stored in the RestrictedWebsites singleton and lets the user add
 * or remove them. loadSites rebuilds the list in onCreate, after any activity result, and through
 * WebsitesReloadRunnable when push message 47 reports success. Pressing the menu key toggles a
 * MenuManager with Add and Remove rows instead of the system menu. Add opens DialogManager dialog
 * 26 unless 100 sites are already stored. Remove opens the removal screen when sites were listed.
 * Both are started for a result, so on return the list reloads and scrolls to its last row.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.websec.RestrictedWebsites;

import java.util.ArrayList;

public class ScrRestrictedWebsites extends SettingsListBaseClass implements
        AdapterView.OnItemClickListener, MessageHandler, MenuItemListener {
    private WebsitesMenuStrings labels;
    private String[] blockedSites;
    private MenuManager actionMenu;
    /**
     * After loadSites this equals the website count read from the store.
     */
    private int siteCount;

    /**
     * Copies each site into blockedSites and into a multi-line row whose value is the site's
     * index. An empty store shows the empty message in place of the list.
     */
    final void loadSites() {
        ArrayList itemList = new ArrayList();
        RestrictedWebsites restrictedWebsites = RestrictedWebsites.getInstance();
        int websiteCount = restrictedWebsites.getWebsiteCount();
        this.siteCount = 0;
        // Sized to the count at the last load, so the Remove check in onMenuItemClicked sees the
        // list as last shown, not the live store.
        this.blockedSites = new String[websiteCount];
        for (int i = 0; i < websiteCount; i++) {
            this.blockedSites[i] = restrictedWebsites.getWebsite(i);
            itemList.add(new ListItem(ListItemType.SINGLE_TEXT_HEADING_MULTIPLE_LINE, Integer.valueOf(i),
                    new Object[]{this.blockedSites[i]}, (byte) 0));
            this.siteCount += 1;
        }
        if (itemList.size() <= 0) {
            TextView mainTextView = (TextView) findViewById(R.id.main_list_empty);
            mainTextView.setVisibility(View.VISIBLE);
            mainTextView.setText(labels.emptyMessage);
        } else {
            findViewById(R.id.main_list_empty).setVisibility(View.GONE);
        }

        listAdapter = new SettingsListAdapter(this, this, itemList);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
    }

    /**
     * Acts as a toggle. It clears the rows, then either hides a visible menu or shows it with rows
     * 1 and 2, which are the indexes onMenuItemClicked switches on. It always returns true.
     */
    private boolean setupActionMenu() {
        boolean result = true;
        this.actionMenu.reset();
        if (this.actionMenu.isVisible()) {
            this.actionMenu.hide();
        } else {
            this.actionMenu.show();
            this.actionMenu.addRow(1, this.labels.addLabel).setIconResource(R.drawable.ic_menu_add);
            this.actionMenu.addRow(2, this.labels.removeLabel).setIconResource(R.drawable.ic_menu_remove);
        }
        return result;
    }

    /**
     * Same result protocol as the category list: a reference check against CODE_SUCCESS, 3 on
     * failure and 2 otherwise.
     */
    public final int handle(int message, Object param) {
        switch (message) {
            case 47:
                if (param != PushResultCodes.CODE_SUCCESS) {
                    return 3;
                }
                runOnUiThread(new WebsitesReloadRunnable(this));
                return 2;
            default:
                return 2;
        }
    }

    public final boolean onMenuItemClicked(MenuEntry item) {
        boolean result = true;
        this.actionMenu.hide();
        switch (item.getIndex()) {
            case 1:
                // The limit uses the live store count and exact equality with 100. Reaching it
                // shows a message instead of the add dialog.
                if (RestrictedWebsites.getInstance().getWebsiteCount() == 100) {
                    UiHelper.showCenteredText(this.labels.maxReachedMessage, 1);
                    break;
                }
                Intent intent = new Intent(this, DialogManager.class);
                // The "dialog" extra tells DialogManager which dialog to show. Request code 0
                // brings control back to onActivityResult.
                intent.putExtra("dialog", 26);
                startActivityForResult(intent, 0);
                break;
            case 2:
                if (this.blockedSites.length > 0) {
                    startActivityForResult(new Intent(this, ScrRemoveFromRestrictedWebsites.class), 0);
                    break;
                }
                // With no sites listed, Remove shows the empty message instead of opening the
                // removal screen.
                UiHelper.showCenteredText(this.labels.emptyMessage, 0);
                break;
            default:
                result = false;
                break;

        }
        return result;
    }

    /**
     * Reloads whatever the result code is, then selects the last row if the reloaded list is not
     * empty.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadSites();
        if (this.listView != null && this.listView.getCount() > 0) {
            this.listView.setSelection(this.listView.getCount() - 1);
        }
    }

    /**
     * Back closes the custom menu first and leaves the screen only when the menu is not visible.
     */
    public void onBackPressed() {
        if (this.actionMenu.isVisible()) {
            this.actionMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.labels = new WebsitesMenuStrings(this, (byte) 0);
        this.actionMenu = new MenuManager(this, this);
        // isShown is static on MenuManager, so a menu already shown is rebuilt through this
        // screen's new instance.
        if (MenuManager.isShown()) {
            setupActionMenu();
        }
        setTitle(this.labels.title);
        loadSites();
        PushResultCodes.getInstance().register(this, 1000);
    }

    protected void onDestroy() {
        super.onDestroy();
        PushResultCodes.getInstance().unregister(this, 1000);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Hiding on pause keeps the menu from staying open when another screen takes over.
     */
    protected void onPause() {
        super.onPause();
        this.actionMenu.hide();
    }

    /**
     * Returning false stops the system options menu from appearing; the menu key only toggles the
     * custom menu.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        setupActionMenu();
        return false;
    }

    protected void onResume() {
        super.onResume();
        // Registered here and in onCreate, and removed in onDestroy.
        PushResultCodes.getInstance().register(this, 1000);
    }
}
