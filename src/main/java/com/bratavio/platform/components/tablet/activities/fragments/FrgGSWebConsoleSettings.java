/*
 * Shows one checkbox whose initial state comes from settings.isRegistered; each click passes the
 * new checked state to settings.setPaused.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

public class FrgGSWebConsoleSettings extends Fragment implements View.OnClickListener {
    private View rootView = null;
    private SettingsAccessor settings = new SettingsAccessor();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and the checkbox is never wired.
        if(container == null)
            return null;
        rootView = inflater.inflate(R.layout.tablet_gs_web_console_settings, container, false);
        boolean isAllowed = settings.isRegistered();
        CheckBox cb = (CheckBox) rootView.findViewById(R.id.cb_web_console_onOff);
        cb.setChecked(isAllowed);
        cb.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_web_console_onOff:
                // The checkbox has already toggled when the click arrives, so this is the state
                // the user just chose.
                boolean isEnabled = ((CheckBox) v).isChecked();
                settings.setPaused(isEnabled);
        }

    }
}
