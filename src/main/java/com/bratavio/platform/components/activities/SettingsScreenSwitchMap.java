/*
 * Builds, when the class first loads, a table from ScanSettingsScreen ordinals to case numbers 1
 * to 6, filled in the assignment order below.
 */
package com.bratavio.platform.components.activities;

// Referenced classes of package com.bratavio.platform.components.activities:
//            ScanSettingsScreen

final class SettingsScreenSwitchMap
{

    /**
     * Maps each ScanSettingsScreen ordinal to a fixed case number, so switches using this table do
     * not depend on the enum's declaration order.
     */
    static final int $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[];
    static 
    {
        // Sized from values().length, so each slot starts at 0 until assigned.
        $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen = new int[ScanSettingsScreen.values().length];
        // Each assignment has its own try, so a constant that cannot be resolved leaves just that
        // slot at 0.
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[ScanSettingsScreen.scan_settigs.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[ScanSettingsScreen.virus_protection_settings.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[ScanSettingsScreen.advanced_settings.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[ScanSettingsScreen.qurantine.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // scan is declared first, so ordinal 0, but gets case 5, and table[0] is 5.
            $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[ScanSettingsScreen.scan.ordinal()] = 5;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanSettingsScreen[ScanSettingsScreen.none.ordinal()] = 6;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
