package com.bratavio.platform;

import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.callblock.CallBlockRegistry;
import com.bratavio.core.DeltaListModule;
import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.Notifier;
import com.bratavio.host.AppHost;
import com.bratavio.platform.ui.MenuManager;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * The app as the anti-theft, SMS and call blocking tests meet it: past its first run, the stand-ins started, and the
 * singletons of these areas made again for this test's fresh files (Robolectric keeps statics across tests).
 */
public final class BlockingFixture {

	private static final String[] SINGLETONS = {"com.bratavio.core.SettingsStore", "com.bratavio.core.ServiceManager",
			"com.bratavio.antitheft.AntitheftSettings", "com.bratavio.platform.antitheft.BlockScreenUtils",
			"com.bratavio.platform.antitheft.AntitheftReportStore", "com.bratavio.platform.database.MasterDatabase",
			"com.bratavio.core.BlackListManager", "com.bratavio.core.WhiteListManager",
			"com.bratavio.core.antispam.AntiSpamService", "com.bratavio.core.antispam.AntiSpamSettings",
			"com.bratavio.core.smsscan.SmsScanService", "com.bratavio.callblock.CallBlockSettings"};

	private BlockingFixture() {
	}

	public static AppHost start() throws Exception {
		AppHost host = new AppHost().start();
		host.seedPrefs();
		reset(SINGLETONS);
		// Screens of earlier tests were never paused: they would still hear blocked calls and SMS (7, 8) and calls.
		for (Notifier hub : new Notifier[] {DeltaListModule.getInstance(), CallBlockRegistry.getInstance()}) {
			Field listeners = Notifier.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			((Vector<?>) listeners.get(hub)).clear();
		}
		// ... and one of them may have left the (static) options menu flag up.
		Field menuShown = MenuManager.class.getDeclaredField("visible");
		menuShown.setAccessible(true);
		menuShown.setBoolean(null, false);
		return host;
	}

	/** Drops the shared instance of each class, so the next getInstance() makes it again from the files. */
	public static void reset(String... classNames) throws ReflectiveOperationException {
		for (String name : classNames) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Stops the blocking services the test started (their listeners outlive the test in shared registries), then AppHost. */
	public static void stop(AppHost host) {
		for (int service = 2; service <= 5; service++) {
			if (ServiceManager.getInstance().isEnabled(service)) {
				ServiceManager.getInstance().stop(service);
			}
		}
		host.stop();
	}

	/** Clicks a view the user can click: it must be enabled. */
	public static void click(View view) {
		assertTrue("enabled", view.isEnabled());
		view.performClick();
	}

	/** A contact with one mobile number in the contacts stand-in; returns its contact Uri. */
	public static Uri addContact(String name, String number) {
		ContentResolver resolver = Main.appContext.getContentResolver();
		ContentValues row = new ContentValues();
		row.put(ContactsContract.RawContacts.STARRED, 0);
		long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, row));
		row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		row.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		resolver.insert(ContactsContract.Data.CONTENT_URI, row);
		try (Cursor contact = resolver.query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw),
				new String[] {ContactsContract.RawContacts.CONTACT_ID}, null, null, null)) {
			contact.moveToFirst();
			return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getLong(0));
		}
	}

	/** The texts of a view and the text views in it, joined by new lines. */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
