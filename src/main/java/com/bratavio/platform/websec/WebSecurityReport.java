/*
 * One web security event: timestamp, numeric type and action, visited site, activity code and a
 * description text. The six-argument constructor builds a new event that WebSecurityService
 * creates and WebSecurityReportStore saves. The nine-argument constructor, used by
 * WebSecurityReportStore.loadReports, also fills the id and version fields inherited from
 * BaseReport. It then resolves localized type, activity and action texts. The static texts are
 * read from Main.appContext when the class initialises, so that context must be set before the
 * class is first used.
 */
package com.bratavio.platform.websec;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;
import com.bratavio.platform.util.DateUtils;

public final class WebSecurityReport extends BaseReport {

    /**
     * WebSecurityService uses the three desc texts as event descriptions: result codes 2 and 3 map
     * to browsing protection, 1 to phishing, and 4 to a restricted website.
     */
    public static final String descBrowsingProtection = Main.appContext
            .getString(R.string.msg_report_description_browse_protected);

    public static final String descPhishingWebsite = Main.appContext
            .getString(R.string.msg_report_description_phishy_website);

    public static final String descRestrictedWebsite = Main.appContext
            .getString(R.string.msg_report_description_restricted_website);
    private String activityDescription;

    private int action;

    private String actionDescription;
    private String eventDescription;
    public static final String formatDateReports = ResourceLookup
            .getString(R.string.format_date_reports);
    /**
     * Texts for events raised when web security settings change.
     */
    public static final String reasonBrowsingSettingChanged = Main.appContext
            .getString(R.string.msg_report_reason_enable_browsing_protection_setting_changed);

    public static final String reasonCategorySettingChanged = Main.appContext
            .getString(R.string.msg_report_reason_website_category_setting_changed);

    public static final String reasonPhishingSettingChanged = Main.appContext
            .getString(R.string.msg_report_reason_enable_phishing_protection_setting_changed);
    public static final String reasonRestrictSettingChanged = Main.appContext
            .getString(R.string.msg_report_reason_restrict_access_to_websites_setting_changed);
    private int activity;
    private String siteAccessed;
    private int type;
    private String typeDescription;

    /**
     * Used when reading stored rows. The parameters are eventId, version, virusDatabase,
     * timestamp, eventDescription, type, action, siteAccessed and activity. Display texts are
     * derived from type and action.
     */
    public WebSecurityReport(int eventId, String version, long virusDbTimestamp, long timestamp,
            String eventDescription, int type, int action, String siteAccessed, int activity) {
        // Delegating first sets type, action and activity, which are not assigned again below.
        this(timestamp, eventDescription, type, action, siteAccessed, activity);
        id = eventId;
        this.version = version;
        this.virusDbTimestamp = virusDbTimestamp;
        this.timestamp = timestamp;
        this.siteAccessed = siteAccessed;
        // Maps the type code to display texts. For example, type 3 gets the same browsing
        // protection texts as type 2, and 100 marks a settings change. Any code not listed leaves
        // both texts null.
        switch (type) {
            default:
                break;

            case 1:
                typeDescription = Main.appContext
                        .getString(R.string.msg_report_type_phishing_protection);
                activityDescription = Main.appContext
                        .getString(R.string.msg_report_activity_AP_website);
                break;

            case 2:
            case 3:
                typeDescription = Main.appContext
                        .getString(R.string.msg_report_type_browsing_protection);
                activityDescription = Main.appContext
                        .getString(R.string.msg_report_activity_accessed_BP_website);
                break;

            case 4:
                typeDescription = Main.appContext
                        .getString(R.string.msg_report_type_block_particular_website);
                activityDescription = Main.appContext
                        .getString(R.string.msg_report_activity_accessed_restricted_website);
                break;

            case 5:
                typeDescription = Main.appContext
                        .getString(R.string.msg_report_type_parental_block);
                activityDescription = Main.appContext
                        .getString(R.string.msg_report_activity_blocked_cat);
                break;

            case 100:
                typeDescription = Main.appContext
                        .getString(R.string.title_websecurity_settings);
                activityDescription = Main.appContext
                        .getString(R.string.msg_report_type_websec_settings_changed);
                break;
        }
        this.eventDescription = eventDescription;
        // Only action 1 has a display text; other actions leave actionDescription null.
        switch (action) {
            default:
                break;

            case 1:
                actionDescription = Main.appContext
                        .getString(R.string.msg_report_websec_action);
                break;
        }
    }

    /**
     * Used for a new event before it is stored. id stays 0 and every display description
     * stays null.
     */
    public WebSecurityReport(long timestamp, String eventDescription, int type, int action, String siteAccessed, int activity) {
        this.timestamp = timestamp;
        this.eventDescription = eventDescription;
        this.type = type;
        this.action = action;
        this.siteAccessed = siteAccessed;
        this.activity = activity;

    }

    public final int getAction() {
        return action;
    }

    public final String getActionDescription() {
        return actionDescription;
    }

    public final String getActivityDescription() {
        return activityDescription;
    }

    /**
     * Returns the inherited id, which stays 0 for events built with the six-argument constructor.
     */
    public final int getEventId() {
        return id;
    }

    public final String getEventDescription() {

        return eventDescription;
    }

    /**
     * Formats the inherited timestamp with DateUtils style 2.
     */
    public final String getFormattedTimestamp() {
        return DateUtils.formatDate(timestamp, 2);
    }

    public final String getSiteAccessed() {
        return siteAccessed;
    }

    public final String getTypeDescription() {
        return typeDescription;
    }

    public final int getType() {
        return type;
    }

    public final int getActivity() {
        return activity;
    }
}
