/*
 * Builds a table from SettingsCategory ordinals to case numbers 1 to 8 when the class first loads.
 * The numbers follow the assignment order below, not declaration order. Each assignment sits in
 * its own try, so a constant that cannot be resolved leaves only its slot at 0.
 * WEBSECURITY_SETTINGS is never assigned, so its slot stays 0 and would take a switch's default
 * branch.
 */
package com.bratavio.platform.components.activities;

// Referenced classes of package com.bratavio.platform.components.activities:
//            SettingsCategory

final class SettingsCategorySwitchMap
{

    static final int $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[];

    static
    {
        // The table is sized from values().length, so every ordinal, including unassigned ones,
        // has a slot starting at 0.
        $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory = new int[SettingsCategory.values().length];
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.SCAN_SETTINGS.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.SMS_INTERCEPTOR.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.CALL_BLOCKING.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.ANTI_THEFT.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // GENERAL_SETTINGS has ordinal 7 yet gets case 5, because it is assigned before
            // FIREWALL.
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.GENERAL_SETTINGS.ordinal()] = 5;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // FIREWALL has ordinal 4 and gets case 6.
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.FIREWALL.ordinal()] = 6;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.WEB_SECURITY.ordinal()] = 7;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[SettingsCategory.BACKUP.ordinal()] = 8;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
