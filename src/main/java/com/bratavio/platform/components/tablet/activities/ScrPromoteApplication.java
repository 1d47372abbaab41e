/*
 * Lets the user choose recipients and write a message, hands both to a PromoSmsTask, and shows the
 * task's outcome. onCreate wires the views and reattaches a task kept from a previous instance. A
 * submit click creates the task, shows a please-wait dialog and executes it with the recipient
 * text and the message. The task reports back through the Observer callbacks: onAttach handles
 * interim codes and onDetach the final ScanResult. sendTask is passed to the next instance only
 * while it is running.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.PromoSmsTask;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.util.Observer;

import java.util.List;

public class ScrPromoteApplication extends TabletActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, Observer {

	private Button submitButton;
	private MultiAutoCompleteTextView contactsText;
	private Button contactsButton;
	private EditText messageText;
	int productCode;
	private int serviceType;
	/**
	 * Shared by the contacts field and onActivityResult, so picked numbers are separated the same
	 * way as typed ones.
	 */
	private MultiAutoCompleteTextView.Tokenizer tokenizer;
	private DlgFrgPleaseWait pleaseWaitDialog;

	private PromoSmsTask sendTask;


	@Override
	public final void onAttach(ScanResult result) {
		// Dispatches on the result code: 1 shows the label as a toast, 2 updates the wait dialog's
		// text, 3 fills the recipients from the payload and 4 hides the keyboard. Other codes are
		// ignored.
		int code = result.getCode();
		if (code == 1) {
			UiHelper.showCenteredText(result.getLabel(),
					Toast.LENGTH_SHORT);
		} else if (code == 2) {
			String msg = result.getLabel();
			// The field is not restored on recreation, so the update is dropped when no dialog is
			// held.
			if (pleaseWaitDialog != null) {
				pleaseWaitDialog.setMessage(msg);
			}
		} else if (code == 3) {
			@SuppressWarnings("unchecked")
			List<String> mailsArray = (List<String>) result.getPayload();
			// Each entry is followed by a comma and a space, so [a, b] becomes "a, b, " and the
			// caret lands after the last separator. A null or empty list leaves the field
			// unchanged.
			if (mailsArray != null && mailsArray.size() > 0) {
				int count = mailsArray.size();
				StringBuilder sb = new StringBuilder(256);
				for (int i = 0; i < count; i++) {
					sb.append(mailsArray.get(i));
					sb.append(", ");
				}
				contactsText.setText(sb.toString());
				Selection.setSelection(contactsText.getText(), sb.length(),
						sb.length());
			}
		} else if (code == 4) {
			InputMethodManager imm = (InputMethodManager) Main.appContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
		}

	}

	private void dismissPleaseWait() {
		// Falls back to the already shown dialog fragment when the field is empty, and dismisses
		// it while allowing state loss, so this works even after the state was saved.
		if(this.pleaseWaitDialog == null) {
			this.pleaseWaitDialog = DlgFrgPleaseWait.find(this);
		}
		if(this.pleaseWaitDialog != null) {
			this.pleaseWaitDialog.dismissAllowingStateLoss();
		}
	}
	@Override
	public final void onDetach(ScanResult result) {
		// A disabled result only closes the wait dialog. An enabled result reads sendTask, so
		// sendTask must be set by then, and branches on its isExtended flag.
		if(result.getEnabled()) {
			boolean activated = sendTask.isExtended();
			RegistrationError reg_error = (RegistrationError) result.getPayload();
			dismissPleaseWait();
			if (activated) {
				RegistrationIntents.clearRegistrationFlag(productCode);
				PromoteDialogStrings str = new PromoteDialogStrings(this);
				String title = str.title;
				String header = str.message;
				// The body is a fixed string followed by the license serial number as rewritten by
				// reformatDate.
				String body1 = getString(R.string.msg_dlg_registration_result_body1) + RegistrationIntents.reformatDate(LicenseManager.getInstance().getSerialNumber());
				
				DlgFrgRegistrationResult dlg = new DlgFrgRegistrationResult();
				dlg.setTitle(title);
				dlg.setHeader(header);
				dlg.setBody(body1);
				
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(dlg, DlgFrgRegistrationResult.class.getName());
				// Allows the dialog to be added even when the result arrives after
				// onSaveInstanceState.
				transaction.commitAllowingStateLoss();
			} else {
				// Status 1000 also clears the registration flag. Every failure then shows the
				// error and closes the screen with RESULT_CANCELED.
				if(reg_error != null && reg_error.getStatusCode() == 1000) {
					RegistrationIntents.clearRegistrationFlag(productCode);
				}
				RegistrationIntents.showRegistrationError(
						(RegistrationError) reg_error,
						productCode);
				setResult(RESULT_CANCELED);
				finish();
			}
		} else {
			dismissPleaseWait();
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 0 is the contact picker started from onClick. A null intent is skipped.
		if(requestCode == 0) {
			if(intent != null){
			Uri uri = intent.getData();
			Cursor cursor_ref = getContentResolver().query(uri, new String[] {
					ContactsContract.Contacts.LOOKUP_KEY }, null, null, null);

			// Stays empty when the query returns no cursor or no row, and is still passed to
			// ContactLookup.
			String lkp_key = "";

			if (cursor_ref != null && cursor_ref.moveToFirst()) {
				lkp_key = cursor_ref.getString(0);
				cursor_ref.close();
				cursor_ref = null;
			} else if (cursor_ref != null) {
				cursor_ref.close();
				cursor_ref = null;
			}

			String[] arr_phones = ContactLookup.getPhoneNumbersByLookup(lkp_key);

			// Each number is appended and then terminated by the tokenizer, which adds a comma
			// separator unless the text already ends in one. Existing text x with numbers p and q
			// becomes "x, p, q, ", and the caret moves to the end.
			if (arr_phones != null && arr_phones.length != 0) {
				CharSequence numbers = contactsText.getText();
				if (numbers.length() > 0) {
					numbers = tokenizer.terminateToken(numbers);
				}
				int n = arr_phones.length;
				for (int i = 0; i < n; i++) {
					numbers = numbers + arr_phones[i];
					numbers = tokenizer.terminateToken(numbers);
				}
				contactsText.setText(numbers);
				Selection.setSelection(contactsText.getEditableText(),
						numbers.length());
			}

		}
	}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.promote_contacts_btn: {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.btn_submit: {
			// A new task is created on every submit. The wait dialog is reused if this instance
			// holds one; otherwise it is found or created.
			sendTask = new PromoSmsTask(this, productCode, serviceType);
			if(pleaseWaitDialog == null) {
				pleaseWaitDialog = DlgFrgPleaseWait.getOrCreate(this);
			}
			pleaseWaitDialog.setMessage(sendTask == null ? "" : sendTask.getMessage());
			pleaseWaitDialog.show(this);
			String numbers_text = contactsText.getText().toString();
			String message = messageText.getText().toString();
			sendTask.execute(numbers_text, message);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_promote_application);
		submitButton = (Button) findViewById(R.id.btn_submit);
		contactsText = (MultiAutoCompleteTextView) findViewById(R.id.promote_contacts_text);
		contactsButton = (Button) findViewById(R.id.promote_contacts_btn);
		messageText = (EditText) findViewById(R.id.promote_message);

		tokenizer = new MultiAutoCompleteTextView.CommaTokenizer();

		submitButton.setText(R.string.btn_send);

		submitButton.setOnClickListener(this);
		contactsText.setTokenizer(tokenizer);
		contactsText.setOnEditorActionListener(this);
		UiHelper.setContactAdapter(this, contactsText);
		contactsButton.setOnClickListener(this);

		LicenseManager licenseManager = LicenseManager.getInstance();

		// Product code and serviceType 1 are passed to the task and to the registration helpers.
		productCode = licenseManager.isRenewable() ? 
				109
				: 110;

		serviceType = 1;
		
		// A task still running in the previous instance is re-bound here, so its results reach
		// this screen.
		sendTask = (PromoSmsTask) getLastCustomNonConfigurationInstance();
		
		if (sendTask != null) {
			sendTask.setListener(this);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(sendTask != null){
			sendTask.clearListener();
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Any editor action on the recipients field acts as a press of submit. Actions from other
		// views are left to default handling.
		if (view.equals(contactsText)) {
			submitButton.performClick();
			return true;
		}
		return false;
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Only a running task is carried over. Any other task is unhooked and dropped, so the next
		// instance starts without one. The listener is cleared in both cases and restored in
		// onCreate.
		if (sendTask == null){
			return null;
		}
		else if (sendTask.getStatus() != AsyncTask.Status.RUNNING){
			sendTask.clearListener();
			return null;
		}
		sendTask.clearListener();
		return sendTask;
	}

}
