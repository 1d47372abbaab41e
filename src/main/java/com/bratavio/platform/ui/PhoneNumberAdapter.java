/*
 * Autocomplete adapter over phone data rows, where each suggestion shows a contact name above that
 * entry's number in gray. The filter query matches the typed text against the start of the display
 * name, ignoring case. Unlike the name-only variant, the caller picks which column convertToString
 * returns, so a chosen suggestion can insert the number, the name or the row id. newView builds
 * the row views, and bindView later refills recycled ones by child position.
 */
package com.bratavio.platform.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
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

public final class PhoneNumberAdapter extends CursorAdapter implements Filterable {
  private ContentResolver resolver;
  /**
   * The column passed to the constructor must be one of these three, or convertToString throws
   * IllegalArgumentException.
   */
  String projection[] = { Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME };
  private String column;
  private TextView nameView;
  private TextView detailView;

  public PhoneNumberAdapter(Context context, String column) {
    super(context, null, false);
    this.resolver = context.getContentResolver();
    // For example, passing Phone.NUMBER makes a picked suggestion put the number into the text
    // field.
    this.column = column;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    final int name = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
    // A missing NUMBER column would give -1; the projection above always requests it.
    final int number = cursor.getColumnIndex(Phone.NUMBER);
    String nameStr = cursor.getString(name);
    String numberStr = cursor.getString(number);
    LinearLayout item = (LinearLayout) view;
    TextView nameTxt = (TextView) item.getChildAt(0);
    nameTxt.setText(nameStr);
    LinearLayout item2 = (LinearLayout) item.getChildAt(1);
    TextView numberTxt = (TextView) item2.getChildAt(0);
    numberTxt.setText(numberStr);
  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    // Reads the column chosen by the caller, not necessarily the name shown in the row.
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
    // The number is drawn at 16 scaled pixels in gray, under the default-sized name.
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
    // A provider set with setFilterQueryProvider replaces the built-in query.
    if (getFilterQueryProvider() != null) {
      ret = getFilterQueryProvider().runQuery(constraint);
    } else {
      StringBuilder where = null;
      String[] args = null;
      // A null constraint leaves the selection empty, so every phone row comes back. A typed value
      // such as "jo" becomes the argument "JO*" and is compared against UPPER(DISPLAY_NAME), so
      // the match is a case-insensitive prefix. Rows whose name or number is null are excluded.
      if (constraint != null) {
        where = new StringBuilder();
        where.append(Phone.DISPLAY_NAME);
        where.append(" IS NOT NULL AND ");
        where.append(Phone.NUMBER);
        where.append(" IS NOT NULL AND ");
        where.append("UPPER(");
        where.append(Phone.DISPLAY_NAME);
        where.append(") GLOB ?");
        args = new String[] {
          constraint.toString().toUpperCase() + "*"
        };
      }
      // Results are sorted by name in ascending order, and query exceptions are not caught.
      ret = this.resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, this.projection, where != null ? where.toString() : null, args, Phone.DISPLAY_NAME
        + " ASC");
    }
    return ret;
  }
}
