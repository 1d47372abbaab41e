/*
 * Builds a table mapping each ScanState ordinal to a case number when the class first loads. The
 * numbers follow declaration order, so scanning_interupted, with ordinal 2, maps to 3.
 */
package com.bratavio.platform.components.activities;

// Referenced classes of package com.bratavio.platform.components.activities:
//            ScanState

final class ScanStateSwitchMap
{

    static final int $SwitchMap$com$bratavio$platform$components$activities$ScanState[];

    static
    {
        $SwitchMap$com$bratavio$platform$components$activities$ScanState = new int[ScanState.values().length];
        // Each entry sits in its own try, so a constant that cannot be resolved leaves only its
        // slot at 0 and the rest filled.
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanState[ScanState.scanning.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanState[ScanState.scanning_completed.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            $SwitchMap$com$bratavio$platform$components$activities$ScanState[ScanState.scanning_interupted.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
