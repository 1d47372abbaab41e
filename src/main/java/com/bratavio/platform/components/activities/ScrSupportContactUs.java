package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.telephony.CallBlocker;
import com.bratavio.platform.ui.UiHelper;

/**
 * Support contacts: the info lines (the trial wording for a trial licence), the support e-mail and
 * one call button per label/number pair of support_contact_numbers. A button dials its number.
 */
public class ScrSupportContactUs extends Activity implements View.OnClickListener {
    private ContactUsStrings texts;

    @Override
    public void onClick(final View view) {
        // The number travels as the button's tag.
        if (view.getId() == R.id.phone_button && view.getTag() instanceof String) {
            CallBlocker.callNumber((String) view.getTag());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        texts = new ContactUsStrings(this, (byte) 0);
        setContentView(R.layout.support_contact_us);
        setTitle(texts.title);

        UiHelper.setTextViewStyle(this, R.id.tvContactUsLine1, texts.line1, texts.headingStyle);
        UiHelper.setTextViewStyle(this, R.id.tvContactUsLine2, LicenseManager.isTrial() ? texts.line2Trial : texts.line2, texts.infoStyle);
        UiHelper.setTextViewStyle(this, R.id.tvContactUsLine3, texts.line3, texts.infoStyle);
        UiHelper.setTextViewStyle(this, R.id.tvContactUsLine4, texts.line4, texts.infoStyle);
        UiHelper.setTextViewStyle(this, R.id.tvSupportEmailHeading, texts.emailHeading, texts.headingStyle);
        UiHelper.setTextViewStyle(this, R.id.tvSupportEmailType, texts.emailType, texts.typeInfoStyle);
        UiHelper.setTextViewStyle(this, R.id.tvSupportEmail, texts.appVersion, texts.infoStyle);

        // The array alternates label and number; a label without a number is not shown.
        ViewGroup parent = (ViewGroup) findViewById(R.id.container_phone_button);
        for (int i = 0; i + 1 < texts.contactNumbers.length; i += 2) {
            TextView label = new TextView(this);
            label.setText(texts.contactNumbers[i]);
            label.setTextAppearance(this, texts.typeInfoStyle);
            parent.addView(label);
            View button = getLayoutInflater().inflate(R.layout.phone_button, parent, false);
            ((TextView) button.findViewById(R.id.phone_button_text)).setText(texts.contactNumbers[i + 1]);
            button.setTag(texts.contactNumbers[i + 1]);
            button.setOnClickListener(this);
            parent.addView(button);
        }
    }
}
