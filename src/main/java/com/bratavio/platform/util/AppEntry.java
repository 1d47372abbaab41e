package com.bratavio.platform.util;

import android.text.TextUtils;

/**
 * One row of a black/white list or of the contact selector: contact lookup key, display name,
 * phone number and whether the row is checked. Equality ignores the checked flag.
 */
public final class AppEntry {

   private final String key;
   private final String name;
   private final String number;
   private boolean flagged;

   public AppEntry(final String key, final String name, final String number, final boolean flagged) {
      this.key = key;
      this.name = name;
      this.number = number;
      this.flagged = flagged;
   }

   /** The contact lookup key, "" for a typed number. */
   public final String getKey() {
      return key;
   }

   /** The display name. */
   public final String getPackageName() {
      return name;
   }

   /** The phone number. */
   public final String getProcessName() {
      return number;
   }

   public final boolean getFlagged() {
      return flagged;
   }

   public final void setFlagged(final boolean flagged) {
      this.flagged = flagged;
   }

   @Override
   public final boolean equals(final Object other) {
      if (!(other instanceof AppEntry))
         return false;
      final AppEntry that = (AppEntry) other;
      return TextUtils.equals(key, that.key) && TextUtils.equals(name, that.name)
            && TextUtils.equals(number, that.number);
   }

   @Override
   public final int hashCode() {
      int h = key == null ? 0 : key.hashCode();
      h = 31 * h + (name == null ? 0 : name.hashCode());
      h = 31 * h + (number == null ? 0 : number.hashCode());
      return h;
   }
}
