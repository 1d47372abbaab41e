/*
 * Autocomplete adapter over phone data rows, where each entry is one number with its contact name.
 * runQueryOnBackgroundThread matches the typed text as a case-insensitive prefix of the display
 * name and sorts the results by name in ascending order. newView builds a name line above a gray
 * number line, bindView refills a recycled row, and convertToString puts the display name into the
 * text field. newView and bindView rely on the same child order: name at index 0, and the number
 * inside the sub-layout at index 1.
 */
package com.bratavio.platform.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.graphics.Color;

import com.bratavio.platform.market.R;

public final class PhoneNameAdapter extends CursorAdapter implements Filterable {
  private static String[] projection = new String[] {
    Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME
  };
  /**
   * This is the column that convertToString returns, so a chosen suggestion fills in the name, not
   * the number.
   */
  private String column = Phone.DISPLAY_NAME;
  private TextView nameView;
  private TextView detailView;
  static String sortOrder = Phone.DISPLAY_NAME + " ASC";
  /**
   * Taken from the activity passed in, and used for every filter query.
   */
  private ContentResolver resolver;

  public PhoneNameAdapter(Activity context) {
    super(context, null, false);
    this.resolver = context.getContentResolver();
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    final int name = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
    // getColumnIndex gives -1 if NUMBER is absent; the query's projection includes it.
    final int number = cursor.getColumnIndex(Phone.NUMBER);
    String nameStr = cursor.getString(name);
    String numberStr = cursor.getString(number);
    LinearLayout item = (LinearLayout) view;
    TextView nameTxt = (TextView) item.getChildAt(0);
    nameTxt.setText(nameStr);
    // This is the horizontal sub-layout that newView added second.
    LinearLayout item2 = (LinearLayout) item.getChildAt(1);
    TextView numberTxt = (TextView) item2.getChildAt(0);
    numberTxt.setText(numberStr);
  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    return cursor.getString(cursor.getColumnIndexOrThrow(column));
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LinearLayout baseItem = new LinearLayout(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    nameView = (TextView) inflater.inflate(R.layout.dropdown_auto_complete_line1, parent, false);
    detailView = (TextView) inflater.inflate(R.layout.dropdown_auto_complete_line1, parent, false);
    baseItem.setOrientation(1);
    LinearLayout subItem = new LinearLayout(context);
    subItem.setOrientation(0);
    final int name = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
    final int number = cursor.getColumnIndex(Phone.NUMBER);
    String nameStr = cursor.getString(name);
    String numberStr = cursor.getString(number);
    nameView.setText(nameStr);
    detailView.setText(numberStr);
    // The number is drawn at 16 scaled pixels; the name keeps the size from the inflated layout.
    detailView.setTextSize(16);
    detailView.setTextColor(Color.GRAY);
    subItem.addView(detailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    baseItem.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    baseItem.addView(subItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    return baseItem;
  }

  @Override
  public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    Cursor ret;
    // A provider set with setFilterQueryProvider takes precedence over the built-in query.
    if (getFilterQueryProvider() != null) {
      ret = getFilterQueryProvider().runQuery(constraint);
    } else {
      StringBuilder where = null;
      String[] args = null;
      // With a null constraint there is no selection, and every phone row is returned. Otherwise
      // rows need a non-null name and number. GLOB is case-sensitive, so both sides are
      // uppercased: typing "ann" gives the pattern "ANN*", which matches "Anna Smith". An empty
      // string gives "*", which matches every row with a name and number.
      if (constraint != null) {
        where = new StringBuilder();
        where.append(Phone.DISPLAY_NAME);
        where.append(" IS NOT NULL AND ");
        where.append(Phone.NUMBER);
        where.append(" IS NOT NULL AND ");
        where.append("UPPER(");
        where.append(Phone.DISPLAY_NAME);
        where.append(") GLOB ?");
        // Typed *, ? or [ characters reach GLOB as pattern characters.
        args = new String[] {
          constraint.toString().toUpperCase() + "*"
        };
      }
      // Query failures are not caught here and propagate to the filter.
      ret = this.resolver.query(Phone.CONTENT_URI, projection, where != null ? where.toString() : null, args, Phone.DISPLAY_NAME
        + " ASC");
    }
    return ret;
  }
}
