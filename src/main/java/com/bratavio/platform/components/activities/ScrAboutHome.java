package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

/**
 * About screen: product and virus database versions, the licence and its expiry. "Update licence
 * now" (activated licences) asks the server for the current licence through RegistrationCheckTask,
 * which rebuilds the screen.
 */
public class ScrAboutHome extends Activity implements View.OnClickListener {
    AboutHomeModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new AboutHomeModel(this);
        setContentView(R.layout.about_home);
        setupViews();
    }

    private void setText(int id, String text, int style) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setTextAppearance(this, style);
    }

    /** Fills the about_home views from the model. */
    final void setupViews() {
        setTitle(model.title);
        setText(R.id.about_version_key, model.versionLabel, model.aboutHeaderKeyStyle);
        setText(R.id.about_version_value, model.productVersion, model.aboutInfoValueStyle);
        setText(R.id.about_virus_db_key, model.virusDbVersionLabel, model.aboutHeaderKeyAltStyle);
        setText(R.id.about_virus_db_value, model.virusDbVersion, model.aboutInfoValueStyle);
        setText(R.id.about_licence_to_key, model.licenceToLabel, model.aboutHeaderKeyStyle);
        setText(R.id.about_licence_to_value, model.licenceType, model.licenseToValueStyle);
        setText(R.id.about_licence_till_key, model.expiryText, model.licenseTillKeyStyle);
        setText(R.id.about_licence_till_value, model.licensee, model.aboutInfoValueStyle);
        setText(R.id.about_copyright, model.copyright, model.aboutCopyrightStyle);
        if (model.expiredMessage != null)
            setText(R.id.about_licence_expired, model.expiredMessage, model.licenseInfoStyle);
        else
            findViewById(R.id.about_licence_expired).setVisibility(View.GONE);
        Button update = (Button) findViewById(R.id.about_update_licence);
        if (model.licensed) {
            update.setText(model.updateLicenseLabel);
            update.setOnClickListener(this);
            ViewStyler.styleButton(update);
        } else {
            update.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        new RegistrationCheckTask(this).execute();
    }
}
