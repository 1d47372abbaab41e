package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;

import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the licence (promoteType 110) or the free trial (109, renewable licence) for a
 * promotional SMS to at least two numbers, sent by PromoteExtensionTask. A successful extension
 * shows the result dialog (request 14), which closes the screen with RESULT_OK.
 */
public class ScrPromoteApplication extends Activity implements View.OnClickListener {
    int promoteType;
    private MultiAutoCompleteTextView contactsText;
    private EditText messageText;
    private MultiAutoCompleteTextView.Tokenizer tokenizer = new MultiAutoCompleteTextView.CommaTokenizer();
    private ProgressDialog progressDialog;
    private PromoteExtensionTask sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_application);
        contactsText = (MultiAutoCompleteTextView) findViewById(R.id.promote_contacts_text);
        contactsText.setTokenizer(tokenizer);
        UiHelper.setContactAdapter(this, contactsText);
        messageText = (EditText) findViewById(R.id.promote_message);
        findViewById(R.id.promote_contacts_btn).setOnClickListener(this);
        Button submit = (Button) findViewById(R.id.btn_submit);
        submit.setText(R.string.btn_send);
        submit.setOnClickListener(this);
        promoteType = LicenseManager.isRenewable() ? 109 : 110;
        sendTask = (PromoteExtensionTask) getLastNonConfigurationInstance();
        if (sendTask != null) {
            sendTask.setActivity(this);
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        progressDialog = new SpinnerProgressDialog(this);
        progressDialog.setMessage(sendTask.getProgressMessage());
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.promote_contacts_btn) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
        } else {
            sendTask = new PromoteExtensionTask(this, promoteType, 1);
            showProgressDialog();
            sendTask.execute(new String[] { contactsText.getText().toString(), messageText.getText().toString() });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 0 && data != null) {
            // The picked contact's numbers are appended to the recipients, each ending with ", ".
            String lookupKey = "";
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[] { ContactsContract.Contacts.LOOKUP_KEY }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    lookupKey = cursor.getString(0);
                cursor.close();
            }
            String[] phones = ContactLookup.getPhoneNumbersByLookup(lookupKey);
            if (phones != null && phones.length > 0) {
                CharSequence numbers = contactsText.getText();
                if (numbers.length() > 0)
                    numbers = tokenizer.terminateToken(numbers);
                for (String phone : phones)
                    numbers = tokenizer.terminateToken(numbers + phone);
                contactsText.setText(numbers);
                Selection.setSelection(contactsText.getText(), numbers.length());
            }
        }
    }

    /**
     * The comma-separated recipients as well-formed SMS addresses, each number once ("a, b,a"
     * with a and b valid gives [a, b]).
     */
    static List<String> splitPhoneNumbers(String text) {
        List<String> numbers = new ArrayList<String>();
        for (String part : text.split(",")) {
            String number = part.trim();
            if (!PhoneNumberUtils.isWellFormedSmsAddress(number))
                continue;
            boolean known = false;
            for (String n : numbers)
                known |= PhoneNumberValidator.phoneNumbersMatch(number, n);
            if (!known)
                numbers.add(number);
        }
        return numbers;
    }

    /** The accepted recipients replace the typed ones, as "a, b, ". */
    static void showNumberList(ScrPromoteApplication s, List<String> numbers) {
        if (numbers == null || numbers.isEmpty())
            return;
        StringBuilder sb = new StringBuilder();
        for (String number : numbers)
            sb.append(number).append(", ");
        s.contactsText.setText(sb);
        Selection.setSelection(s.contactsText.getText(), sb.length());
    }

    /** Sending starts: the suggestion list and the keyboard go away. */
    static void clearNumberList(ScrPromoteApplication s) {
        s.contactsText.dismissDropDown();
        ((InputMethodManager) s.getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(s.contactsText.getWindowToken(), 0);
    }

    static void setProgressText(ScrPromoteApplication s, String text) {
        if (s.progressDialog != null)
            s.progressDialog.setMessage(text);
    }

    static void showExtensionResult(ScrPromoteApplication s, boolean extended, RegistrationError error) {
        s.dismissProgressDialog();
        if (extended) {
            RegistrationIntents.clearRegistrationFlag(s.promoteType);
            PromoteMessages texts = new PromoteMessages(s, (byte) 0);
            RegistrationResultDialog.showResultDialog(s, texts.title, texts.message,
                    s.getString(R.string.msg_dlg_registration_result_body1),
                    RegistrationIntents.reformatDate(LicenseManager.getInstance().getSerialNumber()));
        } else {
            // Status 1000 marks the promotion as used even though the extension failed.
            if (error != null && error.getStatusCode() == 1000)
                RegistrationIntents.clearRegistrationFlag(s.promoteType);
            RegistrationIntents.showRegistrationError(error, s.promoteType);
            s.setResult(RESULT_CANCELED);
            s.finish();
        }
    }

    /** Sending failed; the task has shown why and the screen stays for another try. */
    final void showFailure() {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING)
            return null;
        sendTask.detachActivity();
        return sendTask;
    }
}
