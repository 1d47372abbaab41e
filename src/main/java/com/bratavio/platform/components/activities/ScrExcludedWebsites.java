/*
 * Lists excluded websites from WebsiteExclusionList and lets the user add or remove them through a
 * custom options menu. populateList copies the list into excludedUrls and list items and switches
 * between the list and the empty text. It runs on creation, after any child activity returns, and
 * on the UI thread after a successful push result. Adding opens DialogManager dialog 25 unless 100
 * entries are stored; removing opens ScrRemoveFromExcludedWebsites. The screen registers with
 * PushResultCodes under 1000 in onCreate and onResume, and unregisters in onDestroy.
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

import com.bratavio.filescan.MessageHandler;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.websec.WebsiteExclusionList;

import java.util.ArrayList;

public class ScrExcludedWebsites extends SettingsListBaseClass implements AdapterView.OnItemClickListener,
        MessageHandler, MenuItemListener
    {

    private ExcludedWebsitesStrings titleLabels;
    /**
     * Reset and recounted on each populateList, so it ends equal to the list count.
     */
    private int excludedCount;
    /**
     * A snapshot of the URLs from the last populateList; its length decides whether removal can
     * open.
     */
    private String excludedUrls[];
    private MenuManager optionsMenu;

    final void populateList()
        {
        ArrayList values = new ArrayList();
        WebsiteExclusionList excludedList = WebsiteExclusionList.getInstance();
        // The count is read once, so the array size and the number of items match the list as it
        // stood at that moment.
        int count = excludedList.getCount();
        excludedCount = 0;
        excludedUrls = new String[count];
        for (int i = 0; i < count; i++)
            {
            excludedUrls[i] = excludedList.getWebsite(i);
            Object[] strings = { excludedUrls[i] };
            // Each item's id is its position in the exclusion list.
            values.add(new ListItem(ListItemType.SINGLE_TEXT_HEADING, i, strings));
            excludedCount++;
            }
        // With zero entries the empty text is made visible and filled; otherwise it is hidden.
        if (values.size() > 0)
            {
            findViewById(R.id.main_list_empty).setVisibility(View.GONE);
            }
        else
            {
            TextView list_empty = (TextView) findViewById(R.id.main_list_empty);
            list_empty.setVisibility(View.VISIBLE);
            list_empty.setText(titleLabels.emptyText);
            }
        // A new adapter is built and set on every call instead of the old one being updated.
        listAdapter = new SettingsListAdapter(this, this, values);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);

        }
    
    /**
     * Toggles the options menu, filling its rows when it is shown.
     * 
     * @return always true
     */
    private boolean refreshOptionsMenu()
        {
        boolean showMain = true;
        // Toggle: a visible menu is hidden; otherwise it is shown with add (index 1) and remove
        // (index 2), the indexes onMenuItemClicked switches on.
        optionsMenu.reset();
        if (optionsMenu.isVisible())
            {
            optionsMenu.hide();
            }
        else
            {
            optionsMenu.show();
            MenuEntry item;
            item = optionsMenu.addRow(1, titleLabels.addText);
            item.setIconResource(R.drawable.ic_menu_add);
            item = optionsMenu.addRow(2, titleLabels.removeText);
            item.setIconResource(R.drawable.ic_menu_remove);
            }
        return showMain;
        }

    @Override
    public final int handle(int code, Object param)
        {
        int command;
        // Code 47 with a param other than CODE_SUCCESS (compared by reference) returns 3 and skips
        // the refresh; with CODE_SUCCESS the list is refreshed and 2 is returned, as for every
        // other code.
        switch (code)
            {
            case 47:
                if (param != PushResultCodes.CODE_SUCCESS)
                    {
                    command = 3;
                    break;
                    }
                // runOnUiThread runs the refresh at once on the UI thread, or posts it there from
                // any other thread.
                this.runOnUiThread(new WebsiteListRefresher(this));
                // Falls through to the default result.
            default:
                command = 2;
                break;
            }
        return command;
        }
    
    @Override
    public final boolean onMenuItemClicked(MenuEntry item)
        {
        boolean retval = true;
        optionsMenu.hide();
        switch (item.getIndex())
            {
            case 1: // add websites
                // The cap is exactly 100: with 100 entries a long toast shows the max-reached text
                // instead of opening the add dialog.
                if (WebsiteExclusionList.getInstance().getCount() != 100)
                    {
                    Intent i = new Intent(this, DialogManager.class);
                    i.putExtra("dialog", 25);
                    startActivityForResult(i, 0);
                    }
                else
                    {
                    UiHelper.showCenteredText(titleLabels.maxReachedText, Toast.LENGTH_LONG);
                    }
                break;
            case 2: // remove websites
                // excludedUrls reflects the last populateList, so an empty snapshot shows the
                // empty text instead of opening the remove screen.
                if (excludedUrls.length > 0)
                    {
                    startActivityForResult(new Intent(this, ScrRemoveFromExcludedWebsites.class), 0);
                    }
                else
                    {
                    UiHelper.showCenteredText(titleLabels.emptyText,
                            Toast.LENGTH_SHORT);
                    }
                break;
            default:
                retval = false;
                break;
            }
        return retval;
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        // Any returning child, whatever its result, triggers a reload, and a non-empty list then
        // scrolls to its last entry.
        populateList();
        if (listView != null && listView.getCount() > 0)
            listView.setSelection(listView.getCount() - 1);
        }

    @Override
    public void onBackPressed()
        {
        // Any pending toast is cancelled before Back is handled.
        UiHelper.cancelToast();
        if (optionsMenu.isVisible())
            {
            optionsMenu.hide();
            }
        else
            {
            super.onBackPressed();
            }
        }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        titleLabels = new ExcludedWebsitesStrings(this);

        // Create options menu.
        optionsMenu = new MenuManager(this, this);
        if (MenuManager.isShown())
            refreshOptionsMenu();

        setTitle(titleLabels.titleText);
        populateList();
        PushResultCodes.getInstance().register(this, 1000);
        }

    @Override
    protected void onDestroy()
        {
        super.onDestroy();
        // Matches the registration made in onCreate and repeated in onResume.
        PushResultCodes.getInstance().unregister(this, 1000);
        }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
        {
        // Not used.
        }

    @Override
    protected void onPause()
        {
        UiHelper.cancelToast();
        super.onPause();
        optionsMenu.hide();
        }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
        {
        refreshOptionsMenu();
        // Returning false keeps the system menu from opening, so only the custom menu toggles.
        return false;
        }

    @Override
    protected void onResume()
        {
        super.onResume();
        PushResultCodes.getInstance().register(this, 1000);
        }

    }
