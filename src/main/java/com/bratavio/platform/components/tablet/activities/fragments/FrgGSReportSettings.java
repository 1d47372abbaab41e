/*
 * Lets the user pick one of three retention levels from a spinner and stores the choice through
 * SettingsAccessor; the stored level sets the initial spinner position and each selection writes
 * its level back.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

public class FrgGSReportSettings extends Fragment implements AdapterView.OnItemSelectedListener {
    private View rootView = null;
    private SettingsAccessor settings = new SettingsAccessor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container == null)
            return null;
        rootView = inflater.inflate(R.layout.tablet_gs_report_settings, container, false);
        Spinner spinner = (Spinner) rootView.findViewById(R.id.sp_delete_after);
        spinner.setOnItemSelectedListener(this);
        int defaultSelection=0;
        // Maps the stored level to a position: 30 gives 1, 45 gives 2, and 7 or any other value
        // gives 0.
        switch(settings.getLevel()) {
            case 30:
                defaultSelection = 1;
                break;
            case 45:
                defaultSelection = 2;
                break;
        }
        spinner.setSelection(defaultSelection);
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        int level =7;
        switch (pos) {
            case 0:
                level =7;
                break;
            case 1:
                level = 30;
                break;
            case 2:
                level = 45;
                break;
        }
        settings.setLevel(level);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
