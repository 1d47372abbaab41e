/*
 * Holds the text and row types shown on the scan settings list. The constructor resolves the fixed
 * labels once, then calls loadStates and refreshItems. loadStates reads the virus protection
 * enabled flag and its pending status from the services. refreshItems derives the sub-heading, row
 * types and descriptive messages from those two flags and the current scan and protection
 * settings. Because refreshItems reads only the stored flags, a change shows up only after
 * loadStates or markVirusPending has run and refreshItems is called again.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.market.R;

// Referenced classes of package com.bratavio.platform.components.activities:
//            ScrScanSettingsMainList

final class ScanSettingsMainModel
{

    private ScanSettingsMainModel(ScrScanSettingsMainList scrscansettingsmainlist)
    {
        list = scrscansettingsmainlist;
        scanSettingsHeading = list.getString(R.string.list_scan_settings_virus_heading);
        virusProtectionHeading = list.getString(R.string.list_virus_protection_heading);
        virusSettingHeading = list.getString(R.string.list_virus_protection_setting_heading);
        virusSettingDescription = list.getString(R.string.list_virus_protection_setting_description);
        advancedHeading = list.getString(R.string.list_advanced_settings_heading);
        quarantineHeading = list.getString(R.string.list_qurantine_heading);
        appExclusionHeading = list.getString(R.string.list_app_exclusion_heading);
        fileExclusionHeading = list.getString(R.string.list_file_exclusion_heading);
        yesLabel = list.getString(R.string.btn_yes);
        noLabel = list.getString(R.string.btn_no);
        confirmTitle = list.getString(R.string.title_dlg_confirm);
        turnOffMessage = list.getString(R.string.msg_turn_off_virus_protection);
        appExclusionDescription = list.getString(R.string.list_app_exclusion_setting_description);
        fileExclusionDescription = list.getString(R.string.list_file_exclusion_setting_description);
        // The order matters because refreshItems reads virusEnabled and virusPending, which
        // loadStates sets.
        loadStates();
        refreshItems();
    }

    ScanSettingsMainModel(ScrScanSettingsMainList scrscansettingsmainlist, byte unused)
    {
        this(scrscansettingsmainlist);
    }

    final void loadStates()
    {
        // The service id here is 10, written in hex.
        virusEnabled = SettingsStore.getInstance().isServiceEnabled(0xa);
        // Any status of 0 or more counts as pending; only a negative status means no change is
        // under way.
        virusPending = ServiceManager.getInstance().getVirusProtectionStatus() >= 0;
    }

    final void refreshItems()
    {
        ListItemType listitemtype;
        if(!virusPending)
            listitemtype = ListItemType.DOUBLETEXT_ON_OFF_BUTTON;
        else
            listitemtype = ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED;
        virusToggleType = listitemtype;
        // Detail rows are active only when enabled and not pending. For example, enabled with
        // pending gives a disabled toggle, disabled rows and the turning-on sub-heading.
        if(virusEnabled && !virusPending)
            doubleTextType = ListItemType.DOUBLE_TEXT;
        else
            doubleTextType = ListItemType.DOUBLE_TEXT_DISABLED;
        // With pending set, the sub-heading reports a change toward the current enabled value.
        // Without it, the sub-heading reports the plain enabled or disabled text.
        if(virusEnabled)
        {
            if(virusPending)
                virusSubHeading = list.getString(R.string.msg_turning_on);
            else
                virusSubHeading = list.getString(R.string.list_virus_protection_sub_heading_enabled);
        } else
        if(virusPending)
            virusSubHeading = list.getString(R.string.msg_turning_off);
        else
            virusSubHeading = list.getString(R.string.list_virus_protection_sub_heading_disabled);
        // Only options 1, 2 and 4 set actionMessage, filling one template with repair, delete or
        // skip. Any other option keeps the previous message, which is null before the first match.
        switch(ScanSettings.getInstance().getScanOption())
        {
        default:
            break;

        case 1: // '\001'
            actionMessage = String.format(list.getString(R.string.lbl_action_to_perform_malware), new Object[] {
                list.getString(R.string.lbl_repair)
            });
            break;

        case 2: // '\002'
            actionMessage = String.format(list.getString(R.string.lbl_action_to_perform_malware), new Object[] {
                list.getString(R.string.lbl_delete)
            });
            break;

        case 4: // '\004'
            actionMessage = String.format(list.getString(R.string.lbl_action_to_perform_malware), new Object[] {
                list.getString(R.string.lbl_skip)
            });
            break;
        }
        // In hidden mode the message shows the stored retention days, for example 30 after the
        // second spinner entry is chosen. Otherwise a fixed text is used.
        if(list.virusProtection.isHiddenMode())
            deleteFileMessage = String.format(list.getString(R.string.lbl_delete_file_after), new Object[] {
                Integer.valueOf(ScanSettings.getInstance().getQuarantineDaysToDelete())
            });
        else
            deleteFileMessage = list.getString(R.string.lbl_delete_qurantine_off);
        boolean alertEnabled = list.virusProtection.isAlertEnabled();
        boolean silentMode = list.virusProtection.isSilentMode();
        // The four branches cover every combination of the two flags, so advancedDescription is
        // always set. For example, alert off with silent mode on selects the pua_off_adware_on
        // text.
        if(!alertEnabled && !silentMode)
            advancedDescription = list.getString(R.string.list_advanced_settings_description_pua_off_adware_off);
        else
        if(!alertEnabled && silentMode)
            advancedDescription = list.getString(R.string.list_advanced_settings_description_pua_off_adware_on);
        else
        if(alertEnabled && !silentMode)
            advancedDescription = list.getString(R.string.list_advanced_settings_description_pua_on_adware_off);
        else
        if(alertEnabled && silentMode)
            advancedDescription = list.getString(R.string.list_advanced_settings_description_pua_on_adware_on);
    }

    // Marks the virus protection state as changing.
    static boolean markVirusPending(ScanSettingsMainModel model)
    {
        // Sets pending without asking the services and always returns true. The labels change only
        // when refreshItems runs afterwards.
        model.virusPending = true;
        return true;
    }

    final ScrScanSettingsMainList list;
    final String scanSettingsHeading;
    final String virusProtectionHeading;
    String virusSubHeading;
    ListItemType virusToggleType;
    final String virusSettingHeading;
    String virusSettingDescription;
    ListItemType doubleTextType;
    /**
     * These two flags are the only inputs refreshItems uses for the toggle type, detail row type
     * and sub-heading.
     */
    boolean virusEnabled;
    boolean virusPending;
    final String advancedHeading;
    final String quarantineHeading;
    final String appExclusionHeading;
    final String fileExclusionHeading;
    final String yesLabel;
    final String noLabel;
    final String confirmTitle;
    final String turnOffMessage;
    String actionMessage;
    String deleteFileMessage;
    String advancedDescription;
    /**
     * Set once in the constructor but left non-final and public, so other code can overwrite them.
     */
    public String appExclusionDescription;
    public String fileExclusionDescription;

}
