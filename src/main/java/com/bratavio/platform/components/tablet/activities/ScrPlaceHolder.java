/*
 * Shows a placeholder screen whose header text comes from the "Message" string extra of the intent
 * that started it.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public class ScrPlaceHolder extends TabletMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tablet_placeholder);
		
	  String intentMessage = getIntent().getStringExtra("Message");

	  TextView headerTextView = (TextView) findViewById(R.id.header_txt);
	  headerTextView.setText(intentMessage);
	}
}
