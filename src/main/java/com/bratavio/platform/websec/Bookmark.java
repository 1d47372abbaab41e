package com.bratavio.platform.websec;

import android.database.Cursor;

public final class Bookmark {
  public static final String[] PROJECTION;
  private long id;
  private String url;
  private long date;
  private boolean bookmark;
  
  /**
   * Columns are read by position, so the cursor must be queried with PROJECTION in this order: id,
   * url, date, bookmark flag.
   */
  public Bookmark(final Cursor cursor) {
    super();
    this.id = cursor.getLong(0);
    this.url = cursor.getString(1);
    this.date = cursor.getLong(2);
    this.bookmark = (cursor.getInt(3) == 1);
  }
  
  public final long getId() {
    return this.id;
  }
  
  public final String getUrl() {
    return this.url;
  }
  
  public final long getDate() {
    return this.date;
  }
  
  @Override
  public final String toString() {
    return "Bookmark : { ID:" + this.id + ", Url:" + this.url + ", Date:" + this.date + ", Bookmark:" + this.bookmark + " }";
  }
  
  public final boolean isBookmark() {
    return this.bookmark;
  }
  
  /**
   * Two bookmarks are equal when their ids match. Any other non-null object is compared by its
   * toString() against the url, so a plain url String matches.
   */
  @Override
  public final boolean equals(final Object o) {
    boolean b = false;
    if (o != null) {
      if (o instanceof Bookmark) {
        b = (this.id == ((Bookmark)o).id);
      }
      else {
        b = this.url.equals(o.toString());
      }
    }
    else {
      b = super.equals(o);
    }
    return b;
  }
  
  @Override
  public final int hashCode() {
    return new Long(this.id).hashCode();
  }
  
  static {
    PROJECTION = new String[] { "_id", "url", "date", "bookmark" };
  }
}
