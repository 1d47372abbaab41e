/*
 * Lets the user pick numbers for a block or allow list in one of three ways: typing a name or
 * number, picking from the address book, or ticking entries in a list of up to 25 recent SMS
 * senders (recent callers in mode 4). setMode must run before the dialog is shown, because it sets
 * the mode that drives the query and the labels, and it creates the selection list that
 * onItemClick and getSelectedContacts write into. The fragment is retained, so the adapter, the
 * typed text and the checkbox state live in fields across recreation rather than in the Bundle.
 * Done and cancel clicks are handed to listener objects that receive this fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactFilterAdapter;
import com.bratavio.platform.ui.ContactInfo;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppEntry;

import java.util.ArrayList;

/**
 * Dialog for selecting contacts for the black and white lists.
 * 
 */
@SuppressWarnings("boxing")
public class DlgFrgContactSelector extends DialogFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

  private AutoCompleteTextView numberInput;
  private ListView contactList;
  /**
   * Created once in onCreateDialog and kept with the retained instance, so the recent-number query
   * runs only the first time the dialog is built.
   */
  private ContactListAdapter contactAdapter;

  private Button okButton;
  private Button cancelButton;

  /**
   * Mirrors the checkbox; it is updated on each click and on save, and applied again when the
   * dialog is recreated.
   */
  public boolean checkOtherChecked = false;
  CheckBox checkOther;
  private static final Uri smsUri = Uri.parse("content://sms");
  private int mode;
  private ArrayList queriedContacts;

  /**
   * Typed text captured in onSaveInstanceState and put back into numberInput by the next
   * onCreateDialog.
   */
  private String savedNumber;

  ArrayList selected = null;
  int detailsLayoutId;

  /**
   * Choose which part of TabletActivity's layout to use.
   * 
   */
  public final void selectDetailsLayout() {
    detailsLayoutId = R.id.fl_detailsLayout;
  }

  /**
   * Set mode (1 and 4 for black list, 2 for white list)
   * 
   * @param newMode
   *          Type of selector
   */
  public final void setMode(final int newMode) {
    mode = newMode;
    // Calling setMode again starts a fresh, empty selection.
    selected = new ArrayList();
  }

  /**
   * Get the contact selections made by the user.
   * 
   * @return A list of selected contacts
   */
  public final ArrayList getSelectedContacts() {
    // Is there any code that ensures the dialog was used to reach this method call?

    String number = numberInput.getText().toString().trim();

    // Needs setMode and onCreateDialog to have run, since it reads selected and numberInput. Blank
    // input adds nothing. The result is the same list that onItemClick fills, so each call appends
    // the typed entry again.
    if ((number != null) && (number.length() > 0)) {

      // the entered text may be a contact name or a plain number
      if (ContactLookup.hasContactName(number)) {
        // A name with no phone numbers adds nothing; otherwise only the first number is kept,
        // along with the contact's lookup key and display name.
        String[] numbers = ContactLookup.getPhoneNumbersByName(number);

        if (numbers != null && numbers.length > 0) {
          String lookupKey = ContactLookup.getLookupKeyByName(number);
          String firstNumber = numbers[0];
          String name = ContactLookup.getDisplayNameByLookup(lookupKey);

          selected.add(new AppEntry(lookupKey, name, firstNumber, true));
        }
      } else {
        // Text that is not a contact name is taken as a plain number with empty key and name,
        // flagged like the named case.
        selected.add(new AppEntry("", "", number, true));
      }
    }
    return selected;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (resultCode) {
      case Activity.RESULT_OK:
        // Request code 0 is the one the contact-list button uses when it starts the picker.
        if (requestCode == 0) {
          Uri contactData = data.getData();

          Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
          if (cursor.moveToFirst()) {

            PhoneNumberLookup lookup = new PhoneNumberLookup();
            queriedContacts = lookup.loadPhoneNumbersManaged(getActivity(), cursor);
            if (queriedContacts != null && queriedContacts.size() > 0) {

              String destination = "";
              // Only the first entry is used; its summary is preferred, and its link is the
              // fallback when the summary is null or empty.
              destination = ((ContactInfo) queriedContacts.get(0)).summary;

              if (destination == null || destination.length() == 0) {
                destination = ((ContactInfo) queriedContacts.get(0)).link;
              }
              numberInput.setText(destination);

              // no contacts found in address book, show a toast
            } else {
              UiHelper.showCenteredText(getString(R.string.lbl_no_dest_in_addressbook), Toast.LENGTH_SHORT);
            }
          }
        }
        break;

      default:
        break;
    }
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.tablet_contacts_add_to_list_btnContactList:
        // With no contacts, the picker is not started and only a toast is shown.
        if (ContactLookup.countContacts() == 0) {
          UiHelper.showCenteredText(getActivity().getString(R.string.lbl_no_contacts_found), Toast.LENGTH_SHORT);
        } else {
          Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
          contactPickerIntent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
          startActivityForResult(contactPickerIntent, 0);
        }
        break;
      case R.id.cb_checkOther:
        // Reads the box after the click has toggled it.
        checkOtherChecked = ((CheckBox) this.getDialog().findViewById(R.id.cb_checkOther)).isChecked();
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    TabletDialog dialog = new TabletDialog(getActivity());

    dialog.setContentView(R.layout.tablet_contacts_add_to_list);

    Button contactListBtn = (Button) dialog.findViewById(R.id.tablet_contacts_add_to_list_btnContactList);
    contactListBtn.setOnClickListener(this);

    // BM checkbox only for Blacklist, change title and text depending on mode
    checkOther = (CheckBox) dialog.findViewById(R.id.cb_checkOther);
    checkOther.setOnClickListener(this);
    checkOther.setChecked(checkOtherChecked);

    okButton = (Button) dialog.findViewById(R.id.tablet_contacts_add_to_list_btnOk);
    cancelButton = (Button) dialog.findViewById(R.id.tablet_contacts_add_to_list_btnCancel);

    okButton.setOnClickListener(new ContactSelectorDoneListener(this));
    cancelButton.setOnClickListener(new ContactSelectorAltActionListener(this));

    contactList = (ListView) dialog.findViewById(R.id.tablet_contacts_add_to_list_listview);

    if (contactAdapter == null) {
      ArrayList lookup = new ArrayList();
      String[] projection = { "number" };
      String selection = null;

      String[] whereArgs = null;
      // Newest first, with the limit appended to the sort clause, so at most 25 rows are read.
      String order = "date DESC LIMIT 25";
      Cursor cursor;
      // mode 4 lists recent calls, the other modes recent SMS
      if (mode == 4) {
        cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, whereArgs, order);
      } else {
        cursor = getActivity().getContentResolver().query(smsUri, null, selection, whereArgs, order);
      }
      if (cursor.moveToFirst()) {
        do {
          String number = "";
          if (mode == 4) {
            number = cursor.getString(cursor.getColumnIndex("number"));
          } else {
            int index = cursor.getColumnIndex("number");
            // if index is -1, then 2
            if (index == -1) {
              index = 2;
            }
            number = cursor.getString(index);
          }

          // Rows without a number are skipped; unknown numbers get an empty key and name instead
          // of null.
          if (number != null && number.length() != 0) {
            String key = ContactLookup.lookupKeyForNumber(number);
            String name = ContactLookup.getDisplayNameForNumber(number);
            if (key == null)
              key = "";
            if (name == null)
              name = "";

            AppEntry entry = new AppEntry(key, name, number, false);
            // Drops repeats as judged by AppEntry's equals, so a number seen in several recent
            // rows is listed once.
            if (!lookup.contains(entry)) {
              lookup.add(entry);
            }
          }
        } while (cursor.moveToNext());
      }
      cursor.close();

      contactAdapter = new ContactListAdapter(this, Main.appContext, lookup);
    }
    contactList.setAdapter(contactAdapter);

    contactList.setOnItemClickListener(this);

    // text saved in onSaveInstanceState
    String tmp = savedNumber;

    numberInput = (AutoCompleteTextView) dialog.findViewById(R.id.tablet_contacts_add_to_list_text);
    numberInput.setDropDownBackgroundResource(R.drawable.tablet_spinner);

    ContactFilterAdapter adapter = new ContactFilterAdapter(getActivity());
    numberInput.setAdapter(adapter);
    numberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    numberInput.setOnEditorActionListener(this);
    // Restores text kept from before recreation and places the cursor at its end.
    if (tmp != null) {
      numberInput.setText(tmp);
      numberInput.setSelection(tmp.length());
    }

    // Modes other than 1, 2 and 4 leave the title unset and the layout labels unchanged.
    switch (mode) {
      case 1:
        dialog.setTitle(R.string.title_dialog_add_to_black_list);
        ((TextView) dialog.findViewById(R.id.tv_checkOther)).setText(R.string.lbl_blackNwhitelist_block_call);
        ((TextView) dialog.findViewById(R.id.tv_recent)).setText(R.string.lbl_blackNwhitelist_select_from_sms_inbox);
        break;
      case 2:
        dialog.setTitle(R.string.title_dialog_add_to_white_list);
        // The white list hides the whole checkbox row, so checkOtherChecked has no visible control
        // in this mode.
        dialog.findViewById(R.id.rl_CheckBox_for_BlockOther).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.tv_recent)).setText(R.string.lbl_blackNwhitelist_select_from_sms_inbox);
        break;
      case 4:
        dialog.setTitle(R.string.title_dialog_add_to_black_list);
        ((TextView) dialog.findViewById(R.id.tv_checkOther)).setText(R.string.lbl_blackNwhitelist_block_SMS);
        break;
      default:
        break;
    }

    return dialog;
  }

  @Override
  public void onDestroyView() {
    // Clears the dismiss message and listener so that tearing down the view of this retained
    // fragment does not run its dismiss handling.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
      getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }

  @Override
  public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
    switch (v.getId()) {
      case R.id.tablet_contacts_add_to_list_text:
        if ((actionId == EditorInfo.IME_ACTION_DONE)
            || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
          // Done or Enter acts like tapping OK; returning false leaves the event unconsumed.
          okButton.performClick();
        }
        break;
      default:
        break;
    }
    return false;
  }

  @Override
  public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
    CheckBox box = (CheckBox) v.findViewById(R.id.tablet_latest_contact_checkbox1);
    // Toggles the row's checkbox and the entry's flag together; the flag decides whether the entry
    // is added to or removed from selected.
    box.setChecked(!box.isChecked());

    ContactListAdapter adapter = (ContactListAdapter) contactList.getAdapter();
    AppEntry entry = adapter.getItem(position);
    if (entry.getFlagged()) {
      selected.remove(entry);
      entry.setFlagged(false);
    } else {
      selected.add(entry);
      entry.setFlagged(true);
    }

  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Kept in fields rather than the Bundle; this works because the instance is retained and
    // onCreateDialog reads them back.
    savedNumber = numberInput.getText().toString();
    checkOtherChecked = checkOther.isChecked();
  }
}
