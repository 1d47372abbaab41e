/*
 * Hosts the anti-theft setup steps as a titles list and a detail pane, and makes the back key walk
 * those steps backwards. While AntiTheftSettings reports active, back is swallowed. Otherwise back
 * selects the previous title and swaps in its fragment; from the first title it leaves the screen
 * and clears the static setup selection and texts.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtSetupTitles;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class ScrAtSetupSettings extends TabletMenuActivity {

    @Override
    public void onBackPressed() {
        AntiTheftSettings antiTheftObj = new AntiTheftSettings();
        if (antiTheftObj.isActive()) {
            // do nothing. do not allow to change the settings
        } else {
            final FrgAtSetupTitles fragmentTitles = (FrgAtSetupTitles)getSupportFragmentManager().findFragmentById(R.id.titles);
            String previousItemName;
            // Example: with choice 2 the index becomes 1, the title at names[1] is selected, and
            // that title's fragment class is shown.
            int previousIndex = fragmentTitles.getCurrentChoice();
            if (previousIndex != 0) {
                previousIndex -= 1;
                previousItemName = fragmentTitles.getFragmentNames()[previousIndex];

                fragmentTitles.setCurrentChoice(previousIndex);
                // Setting the adapter again redraws the list so the new selection shows.
                fragmentTitles.getListView().setAdapter(fragmentTitles.getAdapter());

                final LinkedHashMap<String, Class> titles = fragmentTitles.getFragmentMap();
                Class fragmentClass = titles.get(previousItemName);
                Fragment fragmentObject = null;
                try {
                    // Reflection needs an accessible no-argument constructor on every class in the
                    // fragment map.
                    fragmentObject = (Fragment)fragmentClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Uses the titles fragment's manager, the one that holds the detail pane.
                FragmentTransaction fragmentTransaction = fragmentTitles.getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fl_detailsLayout, fragmentObject);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            } else {
                super.onBackPressed();

                // -1 and empty strings mark that no setup step is selected or filled in.
                AntiTheftSettings.selectedTitleIndex = -1;
                AntiTheftSettings.selectedItemIndex = -1;
                AntiTheftSettings.setupTextOne = "";
                AntiTheftSettings.setupTextTwo = "";
                AntiTheftSettings.setupTextThree = "";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_at_setup_menu);
        showProtectionDialog();
    }
}
