package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.market.R;
import com.bratavio.platform.virusprotection.CustomTabRelativeLayout;

/**
 * Two-tab host that swaps FrgAvExclusionAppContent or FrgAvExclusionFilesContent into
 * fl_av_exclusion_content.
 */
public class FrgAvExclusionSettingsTab extends BaseFragment implements View.OnClickListener {
    View rootView;
    private CustomTabRelativeLayout appsTab;
    private CustomTabRelativeLayout filesTab;
    /**
     * "apps" or "files": the tab last opened. The instance is retained, so it survives recreation.
     */
    private String savedTab;

    private void selectTab(CustomTabRelativeLayout customTabLayout) {
        appsTab.setTabSelected(customTabLayout == appsTab);
        filesTab.setTabSelected(customTabLayout == filesTab);
    }

    @Override
    public void onClick(View v) {
        Fragment content;
        if (v.getId() == R.id.av_exclusion_files_tab) {
            savedTab = "files";
            content = new FrgAvExclusionFilesContent();
        } else {
            savedTab = "apps";
            content = new FrgAvExclusionAppContent();
        }
        selectTab((CustomTabRelativeLayout) v);
        getFragmentManager().beginTransaction().replace(R.id.fl_av_exclusion_content, content).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.tablet_av_exclusion_tab, container, false);
        setRetainInstance(true);
        appsTab = (CustomTabRelativeLayout) rootView.findViewById(R.id.av_exclusion_apps_tab);
        filesTab = (CustomTabRelativeLayout) rootView.findViewById(R.id.av_exclusion_files_tab);
        appsTab.setOnClickListener(this);
        filesTab.setOnClickListener(this);
        // A new host opens the apps tab; a recreated one only marks the tab whose content the
        // fragment manager restores.
        if (savedTab == null) {
            onClick(appsTab);
        } else {
            selectTab("files".equals(savedTab) ? filesTab : appsTab);
        }
        return rootView;
    }
}
