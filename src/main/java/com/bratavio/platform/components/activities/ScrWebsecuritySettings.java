package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.websec.WebSecurityManager;
import com.bratavio.platform.websec.WebSecurityService;

import java.util.ArrayList;

/**
 * Web security settings: the browsing, phishing, restrict-by-category and restrict-access toggles,
 * and the categories, excluded and restricted websites screens. Turning browsing or phishing
 * protection off asks first (request 8); push result 47 rebuilds the list. While the web security
 * service is still starting, a wait dialog covers the screen.
 */
public class ScrWebsecuritySettings extends SettingsListBaseClass implements AdapterView.OnItemClickListener, MessageHandler {
    WebSecurityItems items;
    private WebSecurityRefreshTask refreshTask;
    /** The toggle waiting for the confirm dialog: 0 browsing, 1 phishing. */
    private int pendingRow;

    /**
     * Rows, by position: 0 browsing, 1 phishing, 2 restrict by category, 3 categories, 4 excluded
     * websites, 5 restrict access, 6 restricted websites. A toggle's value is its position, a
     * screen row's value the screen it opens.
     */
    final void refreshView() {
        ArrayList rows = new ArrayList();
        ListBuilder lb = new ListBuilder(rows);
        lb.addToggleItem(items.browsingProtectionHeading, items.browsingProtectionOn ? items.browsingProtectionSubheadingOn
                : items.browsingProtectionSubheadingOff, items.browsingProtectionOn, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, 0);
        lb.addToggleItem(items.phishingProtectionHeading, items.phishingProtectionOn ? items.phishingProtectionSubheadingOn
                : items.phishingProtectionSubheadingOff, items.phishingProtectionOn, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, 1);
        lb.addToggleItem(items.restrictCategoryHeading, items.restrictCategoryOn ? items.restrictCategorySubheadingOn
                : items.restrictCategorySubheadingOff, items.restrictCategoryOn, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, 2);
        lb.addItem(items.categoryHeading, items.categorySubheading, items.restrictCategoryState, ScrRestrictedSitesCatList.class);
        lb.addItem(items.excludeWebsitesHeading, items.excludeWebsitesSubheading, ListItemType.DOUBLE_TEXT, ScrExcludedWebsites.class);
        lb.addToggleItem(items.restrictAccessHeading, items.restrictAccessOn ? items.restrictAccessSubheadingOn
                : items.restrictAccessSubheadingOff, items.restrictAccessOn, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, 5);
        lb.addItem(items.restrictedWebsitesHeading, items.restrictedWebsitesSubheading, items.restrictAccessState, ScrRestrictedWebsites.class);
        listAdapter = new SettingsListAdapter(this, this, rows);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    private void update() {
        items.refresh();
        refreshView();
    }

    public final int handle(int message, Object param) {
        if (message == 47 && param == PushResultCodes.CODE_SUCCESS) {
            runOnUiThread(new WebSecuritySettingsRunnable(this));
        }
        return 2;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object value = getItemValue(position);
        if (value instanceof Class) {
            startActivity(new Intent(this, (Class) value));
            return;
        }
        WebSecurityManager manager = WebSecurityManager.getInstance();
        switch ((Integer) value) {
            case 0:
                if (items.browsingProtectionOn) {
                    pendingRow = 0;
                    ConfirmDialog.showTwoButtonDialog(this, items.protectionTitle, items.browsingProtectionOffMessage, items.yesLabel, items.noLabel);
                    return;
                }
                manager.setBrowsingProtection(true);
                break;
            case 1:
                if (items.phishingProtectionOn) {
                    pendingRow = 1;
                    ConfirmDialog.showTwoButtonDialog(this, items.protectionTitle, items.phishingProtectionOffMessage, items.yesLabel, items.noLabel);
                    return;
                }
                manager.setPhishingProtection(true);
                break;
            case 2:
                manager.setRestrictCategory(!items.restrictCategoryOn);
                break;
            case 5:
                manager.setRestrictWebsites(!items.restrictAccessOn);
                break;
        }
        update();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            if (pendingRow == 0)
                WebSecurityManager.getInstance().setBrowsingProtection(false);
            else
                WebSecurityManager.getInstance().setPhishingProtection(false);
            update();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_websecurity_settings);
        if (savedInstanceState != null)
            pendingRow = savedInstanceState.getInt("pendingRow");
        new WebSecuritySettingsRunnable(this).run();
        PushResultCodes.getInstance().register(this, 1000);
        // A task kept over a configuration change still waits; it finishes this screen's dialog.
        refreshTask = (WebSecurityRefreshTask) getLastNonConfigurationInstance();
        if (refreshTask == null && !WebSecurityService.getInstance().isReady()) {
            ConfirmDialog3.showDialog(this, getString(R.string.msg_please_wait));
            refreshTask = new WebSecurityRefreshTask((byte) 0);
            refreshTask.setSettings(this);
            refreshTask.execute();
        } else if (refreshTask != null) {
            refreshTask.setSettings(this);
        }
    }

    protected void onDestroy() {
        PushResultCodes.getInstance().unregister(this, 1000);
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingRow", pendingRow);
    }

    public Object onRetainNonConfigurationInstance() {
        if (refreshTask == null || refreshTask.getStatus() == AsyncTask.Status.FINISHED)
            return null;
        refreshTask.clearSettings();
        return refreshTask;
    }
}
