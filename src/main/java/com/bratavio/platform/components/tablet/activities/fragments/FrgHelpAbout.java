package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.util.SystemInfo;

/**
 * Help tab "About", the tablet twin of the phone ScrAboutHome: product and virus database versions,
 * the licence and its expiry. "Update licence now" (activated licences) runs LicenseUpdateTask,
 * which shows the result and refreshes this tab through AboutRefreshRunnable.
 */
public class FrgHelpAbout extends Fragment implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.about_home, container, false);
        refresh();
        return rootView;
    }

    private void setText(int id, String text, int style) {
        TextView view = (TextView) rootView.findViewById(id);
        view.setText(text);
        view.setTextAppearance(getActivity(), style);
    }

    /** Fills the views from the licence as it stands now. */
    final void refresh() {
        LicenseManager license = LicenseManager.getInstance();
        boolean licensed = LicenseManager.isActivated();
        setText(R.id.about_version_key, getString(R.string.lbl_report_product_version_key), R.style.AboutHeaderKeyInfo);
        setText(R.id.about_version_value, SystemInfo.getAppVersionName(), R.style.AboutInfoValue);
        setText(R.id.about_virus_db_key, getString(R.string.lbl_report_virus_db_version_key), R.style.AboutHeaderKeyInfo);
        setText(R.id.about_virus_db_value, UiHelper.formatDateOnly(LicenseManager2.getInstance().getTimeStamp()), R.style.AboutInfoValue);
        setText(R.id.about_licence_to_key, getString(R.string.lbl_about_licence_to_key), R.style.AboutHeaderKeyInfo);
        setText(R.id.about_licence_to_value, licensed ? license.getRegistrationId()
                : getString(R.string.lbl_about_license_type_not_registered), R.style.LicenseToValue);
        setText(R.id.about_licence_till_key, DisplayUtil.getLocalizedString(R.string.btn_expiry_lifetime, R.string.btn_expiry_freedom),
                R.style.LicenseTillKey);
        setText(R.id.about_licence_till_value, licensed ? UiHelper.formatDateOnly(license.getInstallTime())
                : getString(R.string.lbl_about_licence_not_activated), R.style.AboutInfoValue);
        setText(R.id.about_copyright, getString(R.string.product_copyright), R.style.AboutCopyright);
        if (LicenseManager.isTrial()) {
            setText(R.id.about_licence_expired, getString(R.string.lbl_about_license_expired), R.style.LicenseInfo);
        }
        rootView.findViewById(R.id.about_licence_expired).setVisibility(LicenseManager.isTrial() ? View.VISIBLE : View.GONE);
        Button update = (Button) rootView.findViewById(R.id.about_update_licence);
        update.setText(R.string.btn_update_license_now);
        update.setOnClickListener(this);
        update.setVisibility(licensed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        new LicenseUpdateTask(this).execute();
    }
}
