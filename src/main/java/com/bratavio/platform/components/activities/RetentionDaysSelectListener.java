/*
 * Writes the quarantine retention period chosen in a spinner straight into the shared ScanSettings
 * as soon as an entry is selected.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.scan.ondemand.ScanSettings;

final class RetentionDaysSelectListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    RetentionDaysSelectListener(ScrScanSettingsInternal scrscansettingsinternal)
    {
        settings = scrscansettingsinternal;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Position 0 stores 7 days, 1 stores 30 and 2 stores 45. Any other position, or clearing
        // the selection, leaves the stored value unchanged.
        switch(i)
        {
        default:
            return;

        case 0: // '\0'
            ScanSettings.getInstance().setQuarantineDaysToDelete(7);
            return;

        case 1: // '\001'
            ScanSettings.getInstance().setQuarantineDaysToDelete(30);
            return;

        case 2: // '\002'
            ScanSettings.getInstance().setQuarantineDaysToDelete(45);
            break;
        }
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    final ScrScanSettingsInternal settings;
}
