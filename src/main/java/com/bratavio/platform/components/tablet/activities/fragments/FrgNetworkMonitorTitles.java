/*
 * Lists the network monitor tabs, a summary and three network types, and switches the details pane
 * to match the chosen one. Tab 0 is handed to the base class. Tabs 1 to 3 all map to FrgNmNetwork
 * and differ only in the type string at networkTypes[index - 1].
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FrgNetworkMonitorTitles extends TabletFragment {

    public static String[] titles = { Main.appContext.getString(R.string.lbl_nm_menu_summary), Main.appContext.getString(R.string.lbl_nm_menu_network2G),
            Main.appContext.getString(R.string.lbl_nm_menu_network3G), Main.appContext.getString(R.string.lbl_nm_menu_networkWifi) };

    public static LinkedHashMap tabs;
    private ArrayList<String> networkTypes = new ArrayList<String>();
    int containerId = R.id.fl_detailsLayout;
    Fragment currentFragment = null;

    public FrgNetworkMonitorTitles() {
        // The order must match titles[1..3]: tab 1 → "NETWORK_2G", tab 3 → "NETWORK_Wifi".
        networkTypes.add("NETWORK_2G");
        networkTypes.add("NETWORK_3G");
        networkTypes.add("NETWORK_Wifi");
        tabs = new LinkedHashMap(titles.length);

        // Default
        tabs.put(titles[0], FrgNmSummary.class);

        // The bound 4 is the number of titles, so tabs 1 to 3 all get FrgNmNetwork.
        for (int arrayIndex = 1; arrayIndex < 4; arrayIndex++) {
            tabs.put(titles[arrayIndex], FrgNmNetwork.class);
        }

        setFragmentMap(tabs);
        setFragmentNames(titles);

    }

    @Override
    public final void selectTab(int index) {
        if (index == 0) {
            // Default
            super.selectTab(index);
        } else {
            // Selecting the tab that is already current does nothing.
            if (getCurrentChoice() != index) {
                setCurrentChoice(index);
                Fragment currentFragment = getFragmentManager().findFragmentById(containerId);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // An FrgNmNetwork already in the pane is reused: only its network type and views
                // are updated, with no replacement.
                if (currentFragment instanceof FrgNmNetwork) {
                    ((FrgNmNetwork) currentFragment).setNetworkType(networkTypes.get(index - 1));
                    ((FrgNmNetwork) currentFragment).setupViews();
                } else {
                    FrgNmNetwork networkDetailsViewFragment = new FrgNmNetwork();
                    Bundle args = new Bundle();

                    // Example: index 2 reads networkTypes[1], "NETWORK_3G".
                    args.putString("networkType", networkTypes.get(index - 1));

                    networkDetailsViewFragment.setArguments(args);
                    transaction.replace(containerId, networkDetailsViewFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // Position 0 goes straight to the base selectTab; other positions go through this
        // override, and the adapter is then told to redraw so the list shows the new choice.
        if (position == 0) {
            // Default
            super.selectTab(position);
        } else {
            selectTab(position);
            if (parent.getAdapter() != null) {
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
