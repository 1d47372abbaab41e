/*
 * Supplies autocomplete dropdown rows for contacts that have at least one phone number.
 * runQueryOnBackgroundThread turns the typed text into a contacts filter URI query, newView builds
 * a two-line row with the name above a small gray detail line, bindView refills a recycled row,
 * and convertToString hands back the display name as the completion text. The detail line is only
 * ever set to a single space, because the projection has no number column. newView and bindView
 * must agree on the row's child order: index 0 is the name TextView and index 1 is a horizontal
 * LinearLayout whose child 0 is the detail TextView.
 */
package com.bratavio.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.graphics.Color;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class ContactFilterAdapter extends CursorAdapter implements Filterable {
  private final Activity activity;
  /**
   * Three columns are requested, but only DISPLAY_NAME is read by this adapter.
   */
  private static final String[] projection = new String[] {
    ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY
  };
  private TextView nameView;
  private TextView detailView;

  public ContactFilterAdapter(Activity activity) {
    // The adapter starts with no cursor and no auto-requery, so rows appear only after a filter
    // query returns a cursor.
    super(activity, null, false);
    this.activity = activity;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    final int name = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
    String nameStr = cursor.getString(name);
    // These casts and child indexes assume the structure built in newView.
    LinearLayout item = (LinearLayout) view;
    TextView nameTxt = (TextView) item.getChildAt(0);
    nameTxt.setText(nameStr);
    LinearLayout item2 = (LinearLayout) item.getChildAt(1);
    TextView numberTxt = (TextView) item2.getChildAt(0);
    numberTxt.setText(" ");
  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    final int name = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
    return cursor.getString(name);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LinearLayout baseItem = new LinearLayout(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    nameView = (TextView) inflater.inflate(R.layout.dropdown_auto_complete_line1, parent, false);
    detailView = (TextView) inflater.inflate(R.layout.dropdown_auto_complete_line1, parent, false);
    // 1 is LinearLayout.VERTICAL, so the name sits above the sub-row; the 0 below is HORIZONTAL.
    baseItem.setOrientation(1);
    LinearLayout subItem = new LinearLayout(context);
    subItem.setOrientation(0);
    final int name = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
    String nameStr = cursor.getString(name);
    nameView.setText(nameStr);
    detailView.setText(" ");
    detailView.setTextSize(12);
    detailView.setTextColor(Color.GRAY);
    subItem.addView(detailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    baseItem.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    baseItem.addView(subItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    return baseItem;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    Cursor ret = null;
    try {
      // A provider set with setFilterQueryProvider takes precedence over the built-in contacts
      // query.
      if (getFilterQueryProvider() != null) {
        ret = getFilterQueryProvider().runQuery(constraint);
      } else {
        // A null constraint becomes an empty path segment, so the filter URI still gets a segment
        // appended.
        if (constraint == null) {
          constraint = "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, constraint.toString());
        // The selection keeps only contacts whose HAS_PHONE_NUMBER flag is 1.
        String selection = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1";
        ret = Main.appContext.getContentResolver().query(uri, projection, selection, null, null);
      }
    } catch (Exception e) {
      // A failed query is only printed, and ret stays null, so the caller receives a null cursor.
      e.printStackTrace();
    }
    return ret;
  }
}
