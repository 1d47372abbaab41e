/*
 * Stores the report retention period chosen in a spinner: position 0 saves 7 days, 1 saves 30 and
 * 2 saves 45.
 */
package com.bratavio.platform.components.activities;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.filescan.GeneralSettings;

final class ReportIntervalSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
     ReportIntervalSelectedListener(ScrGSReport scrgsreport) {
        super();
        screen = scrgsreport;
    }
     public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
         // The spinner entries must stay in this order; any other position, or clearing the
         // selection, leaves the stored value unchanged. Example: picking the second entry stores
         // 30.
         switch (pos) {
             case 0: {
                 GeneralSettings.getInstance().setDaysDeleteReports(7);
                 break;
             }
             case 1: {
                GeneralSettings.getInstance().setDaysDeleteReports(30);
                break;
            }

             case 2: {
                 GeneralSettings.getInstance().setDaysDeleteReports(45);
                 break;
             }
        }
    }

     public final void onNothingSelected(AdapterView parent) {
    }

     final ScrGSReport screen;
}
