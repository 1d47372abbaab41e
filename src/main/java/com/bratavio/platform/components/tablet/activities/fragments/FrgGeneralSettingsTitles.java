/*
 * Builds the general-settings menu: a list of localized titles and an insertion-ordered map from
 * each title to the fragment class it opens, both handed to TabletFragment. Five entries are
 * always mapped; a sixth web-console title exists only with an activated license and is mapped
 * only when further build and license checks pass.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class FrgGeneralSettingsTitles extends TabletFragment {
    /**
     * Both fields are static, so every construction replaces the titles and map seen by all
     * instances.
     */
    private static String[] titles;
    public static LinkedHashMap<String, Class> fragmentsByTitle;
    /**
     * An activated license adds a sixth title; the later put of titles[5] sits inside the same
     * isActivated check, so it never indexes past a five-name array.
     */
    public FrgGeneralSettingsTitles() {
        if(LicenseManager.getInstance().isActivated()){
            titles = new String[] {
                    Main.appContext.getString(R.string.lbl_GS_menu_password_protection),
                    Main.appContext.getString(R.string.lbl_GS_menu_notification_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_internet_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_reports_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_messenger_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_web_console_settings)};
            
        }else {
            titles = new String[] {
                    Main.appContext.getString(R.string.lbl_GS_menu_password_protection),
                    Main.appContext.getString(R.string.lbl_GS_menu_notification_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_internet_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_reports_settings),
                    Main.appContext.getString(R.string.lbl_GS_menu_messenger_settings)};
        }

        // LinkedHashMap keeps insertion order, so menu order follows the put calls below, with
        // titles[0] as the password entry.
        fragmentsByTitle = new LinkedHashMap<String, Class>(titles.length);
        fragmentsByTitle.put(titles[0], FrgGSPasswordProtection.class);
        fragmentsByTitle.put(titles[1], FrgGSNotificationSettings.class);
        fragmentsByTitle.put(titles[2], FrgGSInternetSettings.class);
        fragmentsByTitle.put(titles[3], FrgGSReportSettings.class);
        fragmentsByTitle.put(titles[4], FrgGSMessengerSettings.class);
        // The web-console entry needs all four: push allowed in the build, an activated license,
        // not a trial, and either not renewable or push allowed in trials. If activated but these
        // checks fail, titles holds six names while the map holds five entries.
        if(BuildInfo.isPushAllowed()) {
            if(LicenseManager.getInstance().isActivated()){
                if(!LicenseManager.getInstance().isTrial()) {
                    if(!LicenseManager.getInstance().isRenewable() || BuildInfo.isPushAllowedInTrial()) {
                        fragmentsByTitle.put(titles[5], FrgGSWebConsoleSettings.class);
                    }
                }
            }
        }
        setFragmentMap(fragmentsByTitle);
        setFragmentNames(titles);
    }
}
