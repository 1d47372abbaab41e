package com.bratavio.platform.antitheft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.dialogs.ContactChooser;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;

/**
 * Helpers shared by the anti-theft screens: the block-screen demo, where a code or recovery flow
 * returns to (the callback), the contact picker and the report bundles.
 */
public final class BlockScreenUtils {

    /** Request code of the contact picker started by pickContact. */
    private static final int PICK_CONTACT = 0;

    private static BlockScreenUtils instance;

    private static boolean demoActive;

    private LaunchTarget callback;

    public static synchronized BlockScreenUtils getInstance() {
        if (instance == null) {
            instance = new BlockScreenUtils();
        }
        return instance;
    }

    /** True while the block screen only shows the demo and blocks nothing. */
    public static boolean isDemoActive() {
        return demoActive;
    }

    public static void setDemoActive(boolean on) {
        demoActive = on;
    }

    /** How long the demo block screen stays up, in milliseconds. */
    public static int getDemoDuration() {
        return 30000;
    }

    public LaunchTarget getCallback() {
        return callback;
    }

    public void setCallback(LaunchTarget target) {
        callback = target;
    }

    public static void launchActivity(Context context, Class activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * With no contacts this only shows a message. Otherwise the pick result comes back to the
     * activity's onActivityResult, which hands it to handleActivityResult.
     */
    public void pickContact(Activity activity) {
        if (ContactLookup.countContacts() == 0) {
            UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_contacts_found), 0);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/contact");
        activity.startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Takes only a successful pick from pickContact. The picked contact's numbers go to
     * ContactChooser, which passes a single number straight to the callback and lets the user
     * choose among several.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
            ContactCallback contactCallback) {
        if (requestCode != PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Cursor cursor = activity.getContentResolver().query(data.getData(), null, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            new ContactChooser().show(PhoneNumberLookup.loadPhoneNumbers(cursor), contactCallback, activity);
        } else {
            cursor.close();
        }
    }

    /** Keys must match eventFromBundle. */
    public static Bundle toBundle(AntiTheftReport report) {
        Bundle bundle = new Bundle(6);
        bundle.putInt("id", report.getId());
        bundle.putString("version", report.getVersion());
        bundle.putLong("virusDatabase", report.getVirusDatabase());
        bundle.putLong("timestamp", report.getTimestamp());
        bundle.putString("status", report.getMessage());
        bundle.putString("reason", report.getDetails());
        return bundle;
    }

    public static AntiTheftReport eventFromBundle(Bundle bundle) {
        return new AntiTheftReport(bundle.getInt("id"), bundle.getString("version"),
                bundle.getLong("virusDatabase"), bundle.getLong("timestamp"),
                bundle.getString("status"), bundle.getString("reason"));
    }
}
