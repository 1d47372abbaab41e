/*
 * Shows one blocked call, rebuilt in onCreate from intent extras, with its name, its number and
 * the formatted times it was blocked. The time list is either collapsed to the first time or
 * expanded to all of them, toggled by a details button and kept across configuration changes. A
 * custom MenuManager menu offers Delete and, depending on the block reason, Allow or Add to
 * contacts. Delete and Allow remove the number's stored blocked calls and close the screen. Add
 * goes through the system contact editor, and onActivityResult closes the screen only when the
 * number turns out to belong to a contact.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.callblock.BlockedCall;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.callblock.NumberFormatter;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.database.BlockedCallsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.UiHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows details of a blocked call.
 *
 */
public class ScrCbBlockedCall extends Activity implements View.OnClickListener, MenuItemListener {
    /**
     * Formatted blocking times for this number from NumberFormatter.formatAll; the collapsed view
     * reads only the first one.
     */
    private String[] details;
    private BlockedCallStrings strings;
    private ListView detailsList;
    private View footerView;
    private MenuManager optionsMenu;
    /**
     * True while all times are listed; restored after rotation through
     * onRetainNonConfigurationInstance and getLastNonConfigurationInstance.
     */
    private boolean detailsExpanded;
    // to save multiple hashmap lookup we are cachine columnar index value
    // also since phone number can be of multiple type we combine the numeber with column name
    Map columnIndexCache = new HashMap();
    // Blocked call shown on this screen
    BlockedCall blockedCall;
    /**
     * Display name taken from the extras through BlockedCall; null hides the name row in onCreate.
     */
    private String contactName;

    /**
     * Removes every stored blocked call for this number, sets the static
     * BlockedCallsTab.detailRefresh flag, and then closes this screen.
     */
    private void finishWithBlock() {
        BlockedCallsStore.deleteByNumber(blockedCall.getPhoneNumber());
        BlockedCallsTab.detailRefresh = true;
        this.finish();
    }

    /**
     * Shows collapsed details. A single timestamp of blocking is shown.
     */
    private void showCollapsedDetails() {
        detailsExpanded = false;

        this.findViewById(R.id.blocked_call_details_hide).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.blocked_call_details_show).setVisibility(View.VISIBLE);

        final ArrayAdapter adapter = new BlockedCallDisabledAdapter(this, this, strings.itemLayout);
        // Only the first time is listed, so details must hold at least one entry.
        adapter.add(this.details[0]);

        this.detailsList.setAdapter(adapter);
    }

    /**
     * Show expanded details. List of all blocking timestamps is shown.
     */
    private void showExpandedDetails() {
        this.detailsExpanded = true;

        this.findViewById(R.id.blocked_call_details_show).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.blocked_call_details_hide).setVisibility(View.VISIBLE);

        // The list adapter receives the whole details array at once.
        final BlockedCallDisabledListAdapter adapter = new BlockedCallDisabledListAdapter(this, this, strings.itemLayout, details);
        this.detailsList.setAdapter(adapter);
    }

    /**
     * Shows the context menu.
     *
     * @return True
     */
    private boolean showMenu() {
        // The menu is cleared and toggled. When shown, it always holds Delete (index 1), plus
        // Allow (index 2) for reason 1 or Add (index 3) for reason 2; any other reason gets Delete
        // only.
        optionsMenu.reset();

        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
        } else {
            optionsMenu.show();
            optionsMenu.addRow(1, strings.deleteLabel).setIconResource(R.drawable.ic_menu_remove);

            // Offer "Allow" or "Add" depending on why the call was blocked.
            switch (blockedCall.getReason()) {
                case 1:
                    optionsMenu.addRow(2, strings.allowLabel).setIconResource(R.drawable.ic_menu_allow);
                    break;

                case 2:
                    optionsMenu.addRow(3, strings.addLabel).setIconResource(R.drawable.ic_menu_add);
                    break;
            }
        }

        return true;
    }

    @Override
    public final boolean onMenuItemClicked(final MenuEntry item) {
        boolean handled = false;

        optionsMenu.hide();

        switch (item.getIndex()) {
            case 3: {
                // Opens the system contact editor with the blocked number prefilled; the outcome
                // is checked in onActivityResult.
                final Intent contactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, blockedCall.getPhoneNumber());

                startActivityForResult(contactIntent, 0);
                break;
            }

            case 1: {
                finishWithBlock();
                break;
            }

            case 2: {
                final String phoneNumber = blockedCall.getPhoneNumber();
                // The black-list entry is found by the number's contact key when the number
                // belongs to a contact, and by the number itself otherwise.
                final String contactKey = ContactLookup.lookupKeyForNumber(phoneNumber);

                final BlackListManager store = BlackListManager.getInstance();
                BlackListEntry entry;
                if (contactKey != null) {
                    entry = store.findMatchingEntry(contactKey);
                } else {
                    entry = store.findByNumber(phoneNumber);
                }

                if (entry != null) {
                    // The entry keeps its current SMS flag and gets false for the other flag
                    // before the stored records are removed.
                    store.updateEntry(entry, entry.isBlockSms(), false);
                    finishWithBlock();
                } else {
                    // Without a matching entry the stored records are still deleted, but
                    // BlockedCallsTab.detailRefresh is not set on this path.
                    BlockedCallsStore.deleteByNumber(phoneNumber);
                    this.finish();
                }
                break;
            }
        }

        return handled;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // User may have added the blocked number to contacts. If so finish the activity so that entry is removed.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                // See if current contact has a phone number same as what was blocked.
                if (ContactLookup.hasPhoneContact(this.blockedCall.getPhoneNumber())) {
                    finishWithBlock();
                }
            } else {
                // The last segment of the returned URI is used as the contact ID when querying
                // that contact's phone rows.
                String contactID = data.getData().getLastPathSegment();

                Cursor cursor = Main.appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactID }, null);

                if (cursor != null && cursor.moveToFirst()) do {

                    String columnName = ContactsContract.CommonDataKinds.Phone.NUMBER;
                    // The cache key is "phones|" followed by the column name.
                    final String tempKey = "phones" + "|" + columnName;

                    // The column index is looked up once and then reused for later rows and for
                    // later results in this activity.
                    if (!(columnIndexCache.containsKey(tempKey))) {
                        final int columnIndex = cursor.getColumnIndex(columnName);
                        columnIndexCache.put(tempKey, new Integer(columnIndex));
                    }

                    String contactNumber = cursor.getString((Integer) columnIndexCache.get(tempKey));
                    // Numbers are compared as exact strings, so the same number stored with
                    // different formatting does not match.
                    if (contactNumber.equals(blockedCall.getPhoneNumber())) {
                        finishWithBlock();
                    }
                } while (cursor.moveToNext());
                else {
                    // Reached when the query returns null or no rows; the screen stays open then.
                    Logger.log("BACKUP", 1, "No phone numbers present");
                }

                // A null cursor is skipped; otherwise the cursor is closed after the rows are
                // read.
                if (null != cursor) {
                    cursor.close();
                }
            }

        } else {
            // Even without RESULT_OK the number is checked against contacts, and a match removes
            // the stored records and closes the screen.
            if (ContactLookup.hasPhoneContact(this.blockedCall.getPhoneNumber())) {
                finishWithBlock();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the custom menu first and leaves the screen only when the menu is already
        // hidden.
        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.blocked_call_details_button: {
                // Switches between the two list forms; the click arrives only when onCreate
                // attached this listener.
                if (detailsExpanded) {
                    showCollapsedDetails();
                } else {
                    showExpandedDetails();
                }

                break;
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blocked_call);

        // Load the footer view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.footerView = inflater.inflate(R.layout.blocked_call_footer, null);
        this.detailsList = (ListView) this.findViewById(R.id.blocked_call_time_list);
        // The footer holding the reason and extra text is added as a non-selectable row before any
        // adapter is set.
        this.detailsList.addFooterView(footerView, null, false);

        // Getting the caller information from the bundle
        final Bundle extras = this.getIntent().getExtras();

        // The call is read from the extras under the keys number, dispName, time, count, reason
        // and read.
        String number = extras.getString("number");
        String contactName = extras.getString("dispName");
        long timeStamp = extras.getLong("time");
        int numberOfBlocks = extras.getInt("count");
        int reason = extras.getInt("reason");
        boolean readStatus = extras.getBoolean("read");
        blockedCall =  new BlockedCall(number, contactName, timeStamp, numberOfBlocks, reason, readStatus);

        this.contactName = this.blockedCall.getName();

        // Times are fetched from BlockedCallsStore by number and formatted before any list is
        // built.
        this.details = NumberFormatter.formatAll(BlockedCallsStore.getCallTimestamps(this.blockedCall.getPhoneNumber()));

        // strings must exist before showMenu and the details views below, because they read labels
        // and the item layout from it.
        strings = new BlockedCallStrings(this);
        optionsMenu = new MenuManager(this, this);

        // A non-null value is the Boolean returned by onRetainNonConfigurationInstance on the
        // previous instance, which restores the expanded state.
        final Object savedState = getLastNonConfigurationInstance();
        if (savedState == null) {
            detailsExpanded = false;
        } else {
            detailsExpanded = (Boolean) savedState;
        }

        // When MenuManager reports its menu as shown, the menu is rebuilt for this instance.
        if (MenuManager.isShown()) {
            showMenu();
        }

        this.setTitle(strings.titleText);

        // A null name hides the name row; otherwise the row shows the name in the primary style.
        if (this.contactName == null) {
            UiHelper.setTextViewStyleVisibility(this, R.id.blocked_call_name, "",
                strings.primaryStyle, View.GONE);
        } else {
            UiHelper.setTextViewStyleVisibility(this, R.id.blocked_call_name,
                this.contactName, strings.primaryStyle, View.VISIBLE);
        }

        UiHelper.setTextViewStyle(this, R.id.blocked_call_number, this.blockedCall.getPhoneNumber(), strings.secondaryStyle);
        UiHelper.setTextViewStyle(this, R.id.blocked_call_details_count, strings.numberText, strings.showHideStyle);

        ((TextView) this.footerView.findViewById(R.id.blocked_call_reason)).setText(strings.reasonText);
        ((TextView) this.footerView.findViewById(R.id.blocked_call_info)).setText(strings.extraText);

        // Listen to whether the user clicked to see more details.
        if (this.blockedCall.getType() > 1) {
            // Only a call whose type is above 1 gets the toggle; otherwise the collapsed single
            // time stays fixed.
            this.findViewById(R.id.blocked_call_details_button).setOnClickListener(this);
        }

        // detailsList and strings are both set by this point, as both list forms need them.
        if (detailsExpanded) {
            showExpandedDetails();
        } else {
            showCollapsedDetails();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The custom menu is hidden whenever the screen loses the foreground.
        optionsMenu.hide();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Opens the custom menu instead; returning false keeps the system options menu from
        // appearing.
        showMenu();
        return false;
    }

    /**
     * Save information about whether or not details were shown.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The flag is boxed to a Boolean, which onCreate casts back.
        return this.detailsExpanded;
    }
}
