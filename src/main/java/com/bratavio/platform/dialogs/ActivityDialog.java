package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.widget.ThemedDialog;

/**
 * Base of the phone dialogs that take a contact or a typed number (DialogManager ids 1, 3 and 6).
 * The dialog's own views go into the container of the base layout; save and the picked contact
 * both end in onInput, whose tag says what the text is.
 */
public abstract class ActivityDialog extends ThemedDialog implements View.OnClickListener
{
	protected Activity activity;
	protected Activity contextActivity;
	protected Button saveButton;
	protected AutoCompleteTextView contactsText;

	public ActivityDialog(Activity activity)
	{
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		this.contextActivity = activity;
	}

	/**
	 * Request code of the contact picker, which DialogManager hands back to onContactPicked.
	 */
	public abstract int getDialogId();

	/**
	 * Called once for each view that setLayout puts into the container.
	 */
	public abstract void bindView(View view);

	/**
	 * tag 1: text is a contact lookup key; 2: a contact name; 3: a number of digits only; 4: any
	 * other typed text.
	 */
	public abstract void onInput(String text, int tag);

	/**
	 * Clicks on any view other than save and the contacts button.
	 */
	public abstract void onViewStateChanged(View view);

	@Override
	protected void onCreate(Bundle state)
	{
		createBase(state);
	}

	protected final void initLayout(Bundle state, int layoutId)
	{
		createBase(state);
		setLayout(layoutId);
	}

	private void createBase(Bundle state)
	{
		super.onCreate(state);
		// Subclasses link saveButton and contactsText before they look them up again, so both are
		// filled here.
		setContentView(R.layout.dlg_activity_base);
		saveButton = (Button)findViewById(R.id.dlg_add_save_button);
		saveButton.setOnClickListener(this);
		contactsText = (AutoCompleteTextView)findViewById(R.id.dlg_add_contacts_text);
		findViewById(R.id.dlg_add_contacts_button).setOnClickListener(this);
	}

	/**
	 * Inflates layoutId into the container and binds its top-level views only.
	 */
	protected final void setLayout(int layoutId)
	{
		ViewGroup container = (ViewGroup)findViewById(R.id.container);
		getLayoutInflater().inflate(layoutId, container);
		for (int i = 0; i < container.getChildCount(); i++)
			bindView(container.getChildAt(i));
	}

	@Override
	public void setTitle(CharSequence title)
	{
		((TextView)findViewById(R.id.title)).setText(title);
	}

	protected final void openContactPicker()
	{
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), getDialogId());
	}

	/**
	 * The picked contact goes to onInput as its lookup key; a contact the provider no longer has
	 * is ignored.
	 */
	public void onContactPicked(Uri uri)
	{
		Cursor cursor = contextActivity.getContentResolver().query(uri, new String[] {ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
		if (cursor == null)
			return;
		String key = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		if (key != null)
			onInput(key, 1);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.dlg_add_save_button:
			String text = contactsText.getText().toString();
			int tag;
			if (ContactLookup.hasContactName(text))
				tag = 2;
			else if (ContactLookup.containsNonDigit(text))
				tag = 4;
			else
				tag = 3;
			onInput(text, tag);
			break;
		case R.id.dlg_add_contacts_button:
			openContactPicker();
			break;
		default:
			onViewStateChanged(view);
		}
	}

	@Override
	public void onBackPressed()
	{
		activity.onBackPressed();
	}
}
