/*
 * Helpers for the activation screens. They validate a code that is entered twice against a length
 * range, and they open the system contact picker. They also turn a picked contact's phone entries
 * into either a direct callback or a selection dialog, and they check a secret code. The methods
 * are static and share no state.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bratavio.miscapi.SecretCodeChecker;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactInfo;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.tablet.dialogs.DlgFrgPhoneNoSelector;
import com.bratavio.platform.util.FileEntry;

import java.util.ArrayList;

public final class ActivationUtils {
    /**
     * Checks run in a fixed order, and the first problem found is returned: first the first code,
     * then the confirmation, then emptiness, then equality. A non-empty code of bad length is
     * reported as a length error only if the other field is empty or identical; otherwise NO_MATCH
     * wins. With minLen 4 and maxLen 8: ("12","") gives INVALID_LENGTH_CODE, ("12","99") gives
     * NO_MATCH, ("1234","") gives FIELD_EMPTY, ("","12") gives INVALID_LENGTH_CNF_CODE,
     * ("1234","1235") gives NO_MATCH, and ("1234","1234") gives NONE.
     */
    public static CodeCheckResult validateCodes(String firstCode, String secondCode, int minLen, int maxLen) {
        if (firstCode != null && firstCode.length() > 0) {
            if (firstCode.length() < minLen || firstCode.length() > maxLen) {
                return (secondCode.length() <= 0 || firstCode.equals(secondCode)) ? CodeCheckResult.INVALID_LENGTH_CODE : CodeCheckResult.NO_MATCH;
            } else {
                if (secondCode.length() == 0) {
                    return CodeCheckResult.FIELD_EMPTY;
                }
            }
        }
        if (secondCode != null && secondCode.length() > 0) {
            if (secondCode.length() < minLen || secondCode.length() > maxLen) {
                return (firstCode.length() <= 0 || firstCode.equals(secondCode)) ? CodeCheckResult.INVALID_LENGTH_CNF_CODE : CodeCheckResult.NO_MATCH;
            } else {
                if (firstCode.length() == 0) {
                    return CodeCheckResult.FIELD_EMPTY;
                }
            }
        }
        // Both strings are dereferenced below, so callers pass null for both codes or for neither.
        if (firstCode == null && secondCode == null) {
            return CodeCheckResult.FIELD_EMPTY;
        }
        if (firstCode.length() == 0 && secondCode.length() == 0) {
            return CodeCheckResult.FIELD_EMPTY;
        }
        if (!firstCode.equals(secondCode)) {
            return CodeCheckResult.NO_MATCH;
        }
        return CodeCheckResult.NONE;
    }

    /**
     * When the address book is empty, a no-contacts message is shown instead of the picker.
     * Otherwise the picked contact comes back to the fragment's onActivityResult with request code
     * 0.
     */
    public static void pickContact(Fragment fragment) {
        if (ContactLookup.countContacts() == 0) {
            UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_contacts_found), 0);
            return;
        }
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("vnd.android.cursor.dir/contact");
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * A null list and an empty list show different messages, and both report an empty string
     * through sendSummary. A single entry skips the dialog and reports its summary at once. With
     * several entries, sendSummary is not called; the dialog gets one label per entry plus the
     * original list, and phoneSelectCallback reports the choice. For example, title "Home" and
     * summary "123" become the label "Home 123".
     */
    public static void showPhoneSelector(ArrayList phoneNumbers, ContactCallback sendSummary, FragmentActivity activity, ContactCallback phoneSelectCallback) {
        if (phoneNumbers == null) {
            UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_contacts_found), 0);
            sendSummary.onContactPicked("");
        } else if (phoneNumbers.size() == 0) {
            UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_dest_in_addressbook), 0);
            sendSummary.onContactPicked("");
        } else if (phoneNumbers.size() == 1) {
            sendSummary.onContactPicked(((ContactInfo) phoneNumbers.get(0)).summary);
        } else {
            int i;
            ArrayList result;
            if (phoneNumbers == null) {
                result = null;
            } else {
                result = new ArrayList(phoneNumbers.size());
                for (i = 0; i < phoneNumbers.size(); i++) {
                    result.add(((ContactInfo) phoneNumbers.get(i)).title + " " + ((ContactInfo) phoneNumbers.get(i)).summary);
                }
            }
            DlgFrgPhoneNoSelector dlgFrgPhoneSelector = new DlgFrgPhoneNoSelector();
            dlgFrgPhoneSelector.setSelectionData(result, phoneSelectCallback, phoneNumbers);
            dlgFrgPhoneSelector.setDetailsLayoutId();
            dlgFrgPhoneSelector.show(activity.getSupportFragmentManager(), "DlgFrgScanReportDetails");
        }
    }

    /**
     * Delegates the comparison to SecretCodeChecker, which is built on a path joined from the data
     * root and "register".
     */
    public static boolean checkSecretCode(String code) {
        return new SecretCodeChecker(FileEntry.joinPath(FileEntry.joinPath(FileEntry.getDataRoot(), "register"), null)).Check(code);
    }
}
