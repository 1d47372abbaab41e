/*
 * Supplies the help tabs and the fragment class behind each, in the display order About, Support,
 * Help and then Deactivation, the last only for edition codes 2011 and 2012.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class FrgHelpTitles extends TabletFragment {
    /**
     * Resolved once when the class loads, through Main.appContext, which must already be set by
     * then.
     */
    private static String[] titles = { Main.appContext.getString(R.string.lbl_help_about), Main.appContext.getString(R.string.lbl_help_support),
            Main.appContext.getString(R.string.lbl_help_help), Main.appContext.getString(R.string.lbl_help_deactivation) };

    public static LinkedHashMap tabs;

    public FrgHelpTitles() {
        // tabs is static, so each new instance replaces the map that every instance sees.
        tabs = new LinkedHashMap(titles.length);

        tabs.put(titles[0], FrgHelpAbout.class);
        tabs.put(titles[1], FrgHelpSupport.class);
        tabs.put(titles[2], FrgHelpHelp.class);
        boolean isOemBuild = false;

        LicenseManager licenseManager = LicenseManager.getInstance();
        if (licenseManager.getEditionCode() == 2012) {
            isOemBuild = true;
        }

        if (!isOemBuild) {
            licenseManager = LicenseManager.getInstance();
            if (licenseManager.getEditionCode() == 2011) {
                tabs.put(titles[3], FrgHelpDeactivation.class);
            }
        } else {
            tabs.put(titles[3], FrgHelpDeactivation.class);
        }

        setFragmentMap(tabs);
        // Always receives all four titles, even when tabs holds only three.
        setFragmentNames(titles);
    }
}
