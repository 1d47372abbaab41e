package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.websec.WebSecurityService;

import java.util.LinkedHashMap;

public class FrgWebSecurityTitles extends TabletFragment {
    public static LinkedHashMap fragmentsByTitle;
    /**
     * Resolved once when the class loads, so Main.appContext must already be set by then. A later
     * locale change does not update these labels.
     */
    private static String[] titles =
            { Main.appContext.getString(R.string.lbl_ws_settings),
                    Main.appContext.getString(R.string.lbl_ws_parental_ctrl),
                    Main.appContext.getString(R.string.lbl_ws_exclude_websites),
                    Main.appContext.getString(R.string.lbl_ws_restrict_websites)
             };


    public FrgWebSecurityTitles() {
        // Setup your tab pages here
        fragmentsByTitle = new LinkedHashMap(titles.length);
        fragmentsByTitle.put(titles[0], FrgWsSettings.class);
        fragmentsByTitle.put(titles[1], FrgWsParentalCtrl.class);
        fragmentsByTitle.put(titles[2], FrgWsExcludeWebsites.class);
        WebSecurityService.getInstance();
        // The fourth page is added only on a legacy SDK, but setFragmentNames still gets all four titles.
        if(WebSecurityService.isLegacySdk())
        {
            fragmentsByTitle.put(titles[3], FrgWsRestrictWebsites.class);
        }
        // Save the pages
        setFragmentMap(fragmentsByTitle);
        // Save the titles
        setFragmentNames(titles);
    }
}
