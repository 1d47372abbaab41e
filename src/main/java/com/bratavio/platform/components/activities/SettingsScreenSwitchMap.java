package com.bratavio.platform.components.activities;

// Referenced classes of package com.bratavio.platform.components.activities:
//            SettingsScreen2

final class SettingsScreenSwitchMap
{

    /**
     * Maps each SettingsScreen2 ordinal to a fixed case number, so switches using this table do
     * not depend on the enum's declaration order.
     */
    static final int $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[];
    static 
    {
        $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2 = new int[SettingsScreen2.values().length];
        // Each entry is guarded. If a constant is absent at run time, the NoSuchFieldError is
        // swallowed and that slot stays 0, which matches no case.
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[SettingsScreen2.scan_settigs.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[SettingsScreen2.virus_protection_settings.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[SettingsScreen2.advanced_settings.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[SettingsScreen2.qurantine.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[SettingsScreen2.scan.ordinal()] = 5;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$SettingsScreen2[SettingsScreen2.none.ordinal()] = 6;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
