/*
 * Hosts two tabs that swap the child fragment in fl_fw_appctrl_content between the all-apps and
 * blocked-apps lists. onCreateView inflates the layout, retains the instance and calls initTabs.
 * On a first build initTabs clicks the blocked tab and then the all-apps tab, so the all-apps list
 * is the one left showing. After onSaveInstanceState sets restored and records the tab, initTabs
 * and onResume only re-highlight the saved tab and do not replace the content.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.market.R;
import com.bratavio.platform.virusprotection.CustomTabRelativeLayout;

public class FrgFwAppCtrlTab extends BaseFragment implements
        View.OnClickListener {
    private int layoutId = R.layout.tablet_fw_appctrl_tab;
    private int index = 0;
    View rootView;
    /**
     * Becomes true only in onSaveInstanceState and is not reset; since the instance is retained,
     * it carries over to the next onCreateView.
     */
    private boolean restored = false;
    Bundle savedState;
    private CustomTabRelativeLayout allAppsTab;
    private CustomTabRelativeLayout blockedAppsTab;
    /**
     * Holds "apps" for the all-apps tab or "files" for the blocked tab.
     */
    private String savedTab;
    String LastTabKey = "";
    String LastTabValue = "";

    public FrgFwAppCtrlTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("layout", layoutId);
        setArguments(bundle);
    }

    /**
     * Marks the given tab selected and the other unselected; it expects one of the two known tabs.
     */
    private void selectTab(CustomTabRelativeLayout customTabLayout) {
        customTabLayout.setTabSelected(true);
        if (customTabLayout == allAppsTab) {
            blockedAppsTab.setTabSelected(false);
            
        } else {
            allAppsTab.setTabSelected(false);
        }

    }

    private void initTabs() {
        allAppsTab = (CustomTabRelativeLayout) rootView
                .findViewById(R.id.appctrl_allapps_tab);
        blockedAppsTab = (CustomTabRelativeLayout) rootView
                .findViewById(R.id.appctrl_blockedapps_tab);

        allAppsTab.setOnClickListener(this);
        blockedAppsTab.setOnClickListener(this);

        // Both clicks replace the content, and the all-apps click is last, so that tab and its
        // list end up active.
        if (!restored) {
            onClick(blockedAppsTab);
            onClick(allAppsTab);
        } else {
            // A null savedTab leaves both highlights unchanged.
            if (savedTab != null && savedTab.equals("files")) {
                selectTab(blockedAppsTab);
            } else if (savedTab != null && savedTab.equals("apps")) {
                selectTab(allAppsTab);
            }
        }
    }

    @Override
    public void onClick(View v) {

        FragmentManager manager;
        FragmentTransaction transaction;
        // Each click builds a new child fragment and replaces the content with a plain commit.
        switch (v.getId()) {
        case R.id.appctrl_allapps_tab:
            selectTab(allAppsTab);
            FrgFwAllAppCtrl tabAllApps = new FrgFwAllAppCtrl();
            manager = getFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fl_fw_appctrl_content, tabAllApps);
            transaction.commit();
            break;
        case R.id.appctrl_blockedapps_tab:
            selectTab(blockedAppsTab);
            FrgFwBlockedAppCtrl tabBlockedApps = new FrgFwBlockedAppCtrl();
            manager = getFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.fl_fw_appctrl_content, tabBlockedApps);
            transaction.commit();
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	if (container == null) {
            return null;
        } else {
            rootView = inflater.inflate(
                    getArguments().getInt("layout", layoutId), container, false);
            setRetainInstance(true);
            // Stored only; initTabs uses the restored field, not this bundle, to decide.
            savedState = savedInstanceState;
            initTabs();

            return rootView;
        }
    }

    @Override
    public void onResume() {
        // Runs initTabs only when visible and restored, so the child fragment is not replaced
        // again.
        if (isVisible() && restored)
            initTabs();
        allAppsTab.invalidate();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        restored = true;
        // If neither tab is selected, savedTab keeps its previous value.
        if (allAppsTab.isTabSelected()) {
            savedTab = "apps";
        } else if (blockedAppsTab.isTabSelected()) {
            savedTab = "files";
        } 
    }
}
