/*
 * Renewal contact screen. It shows two informational texts and inflates one phone button for each
 * number in CallUsStrings.renewalNumbers into a container. Each button carries its number as its
 * view tag, and onClick passes that tag to CallBlocker.callNumber.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.telephony.CallBlocker;

public class ScrCallUs extends Activity implements View.OnClickListener {
    private CallUsStrings texts;

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.phone_button: {
                final Object o  = view.getTag();
                // Only a String tag is dialed, so a click on a view without a number tag does
                // nothing.
                if (o instanceof String) {
                    final String number = (String) o;
                    CallBlocker.callNumber(number);
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        texts = new CallUsStrings(this);
        setContentView(R.layout.call_us_renew);
        setTitle(texts.titleText);

        ((TextView)findViewById(R.id.tvCallUsInfoMain)).setText(texts.renewalMainMessage);
        ((TextView)findViewById(R.id.tvCallUsInfo)).setText(texts.renewalMessage);

        LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup)findViewById(R.id.container_phone_button);
        int numberCount = texts.renewalNumbers.length;
        // Buttons appear in array order; an empty number array adds no buttons.
        for(int i=0; i<numberCount; i++)
        {
            View convertView = layoutinflater.inflate(R.layout.phone_button, null);
            TextView textview = (TextView)convertView.findViewById(R.id.phone_button_text);
            String contactNumber = texts.renewalNumbers[i];
            textview.setText(contactNumber);
            // onClick reads this tag back as the number to call, so it must hold the plain number
            // string.
            convertView.setTag(contactNumber);
            convertView.setOnClickListener(this);
            parent.addView(convertView);
        }
    }
}
