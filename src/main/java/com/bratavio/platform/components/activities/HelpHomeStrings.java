/*
 * Resolves, once at construction, every title, heading and subheading label for the help home
 * screen, plus two style ids, two license flags and a share text. Values are read from the screen
 * and from LicenseManager only here, so later license changes need a new instance.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.market.R;

final class HelpHomeStrings {
     HelpHomeStrings(ScrHelpHome scrhelphome) {
        super();
        screen = scrhelphome;
        headingStyle = R.style.RoundedButtonHeading;
        subheadingStyle = R.style.RoundedButtonSubheading;
        title = scrhelphome.getString(R.string.title_help);
        helpHeading = scrhelphome.getString(R.string.lbl_help_heading);
        helpSubheading = scrhelphome.getString(R.string.lbl_help_subheading);
        supportHeading = scrhelphome.getString(R.string.lbl_support_heading);
        supportSubheading = scrhelphome.getString(R.string.lbl_support_subheading);
        deactivationHeading = scrhelphome.getString(R.string.lbl_deactivation_heading);
        deactivationSubheading = scrhelphome.getString(R.string.lbl_deactivation_subheading);
        aboutHeading = scrhelphome.getString(R.string.lbl_about_heading);
        aboutSubheading = scrhelphome.getString(R.string.lbl_about_subheading);
        purchaseHeading = scrhelphome.getString(R.string.lbl_purchase_now);
        purchaseSubheading = scrhelphome.getString(R.string.lbl_purchase_now_sub_heading);
        // The instance returned by getInstance is not kept; isActivated and isRenewable are static
        // calls.
        LicenseManager.getInstance();
        licensed = LicenseManager.isActivated();
        LicenseManager.getInstance();
        premium = LicenseManager.isRenewable();
        // shareText is the share label, one space, then the app name; for example a label "Share"
        // and a name "App" give "Share App".
        shareText = (new StringBuilder()).append(scrhelphome.getString(R.string.lbl_share_bratavio)).append(" ").append(scrhelphome.getString(R.string.app_name)).toString();
    }

     final ScrHelpHome screen;
    final int headingStyle;
    final int subheadingStyle;
    String title;
    String helpHeading;
    String helpSubheading;
    String supportHeading;
    String supportSubheading;
    String deactivationHeading;
    String deactivationSubheading;
    String aboutHeading;
    String aboutSubheading;
    String purchaseHeading;
    String purchaseSubheading;
    boolean licensed;
    boolean premium;
    String shareText;
}
