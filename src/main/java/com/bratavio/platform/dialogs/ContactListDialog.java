/*
 * Shows a translucent list of contact numbers, passed in a Bundle, so the user can pick one. The
 * constructor takes the list under the key contactList and the sub-heading under ContactName.
 * onCreate fills the headings, the cancel button and the ListView with a ContactListAdapter. The
 * selection and click listeners write selectedIndex on this dialog, and the click listener also
 * sets the activity result; Back and Cancel are both handed to the owning activity's
 * onBackPressed.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;
import com.bratavio.platform.widget.ThemedDialog;

/**
 * This class extends the themed dialog base class.
 */

public final class ContactListDialog extends ThemedDialog implements View.OnClickListener 
{
	private String contactName;
	private ListView listView;
	@SuppressWarnings("rawtypes")
	ArrayList contacts;
	/**
	 * Stays -1 until a list item is selected or clicked.
	 */
	int selectedIndex = -1;
	Activity activity;
	ContactListAdapter adapter;
	/**
	 * Constructor: Remember the arguments for later use.
	 */

	@SuppressWarnings("unchecked")
	public ContactListDialog(Activity activity, Bundle bundle) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		// The same list object is passed to the adapter, which also reads it again through this
		// field.
		contacts = bundle.getStringArrayList("contactList");
		contactName = bundle.getString("ContactName");
	}

	@Override
	public void onBackPressed() {
		// Closing is left to the owning activity instead of dismissing the dialog directly.
		this.activity.onBackPressed();
	}

	/**
	 * The Cancel button has been pressed. Hand over to the owning activity's
	 * back handling.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:

			activity.onBackPressed();
			break;
		}

	}

	/**
	 * When this dialog is created, load the layout for it, fill the headings
	 * and the cancel button, and bind the contact list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Mobsec", "DlgContactList onCreate");

		setContentView(R.layout.dlg_contact);
		setCancelable(true);

		TextView headingTextView = (TextView) findViewById(R.id.ListPopupHeading);
		headingTextView.setTextAppearance(activity,
				R.style.DialogHeadingText);
		String heading = RecoveryStrings.getString(R.string.lbl_choose_contact);
		headingTextView.setText(heading);

		TextView subHeadingTextView = (TextView) findViewById(R.id.ListPopupSubHeading);
		subHeadingTextView.setTextAppearance(activity,
				R.style.DialogSubHeadingText);
		subHeadingTextView.setText(contactName);
		
		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setText(RecoveryStrings.getString(R.string.btn_cancel));
		ViewStyler.styleButton(cancelButton);
		cancelButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listplaylist);
		listView.setSelector(R.drawable.ontap);
		// The adapter's base class gets the application context, but the text styling uses the
		// owning activity.
		adapter = new ContactListAdapter(this, Main.appContext,
				contacts);
		listView.setAdapter(adapter);
		// Selecting a row only records its index and redraws the list, while clicking a row also
		// returns the index as a result.
		listView
				.setOnItemSelectedListener(new ContactListItemSelectedListener(this));
		listView.setOnItemClickListener(new ContactListItemClickListener(this));

		 Log.i ("Mobsec", "DlgContactList createDialogList finished");

	}

	

}
