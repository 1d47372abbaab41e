/*
 * Holds one detected threat for display: its path, the file name taken from that path, the threat
 * name, a numeric action code and a localized action text. The action text is chosen from a
 * separate code passed to setAction. The five texts are looked up once, when the class loads.
 */
package com.bratavio.virusprotection;

import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;
import com.bratavio.platform.util.FileEntry;

public final class ThreatInfo
{

   private String     fileName;
   private String     actionText;
   private String     name;
   private int        actionCode;
   private String     path;

   private static final String SKIPPED_TEXT = ResourceLookup.getString(R.string.STR_SKIPPED);
   private static final String DELETED_TEXT = ResourceLookup.getString(R.string.STR_DELETED);
   private static final String REPAIRED_TEXT = ResourceLookup.getString(R.string.STR_REPAIRED);
   private static final String DELETE_FAILED_TEXT = ResourceLookup.getString(R.string.STR_DELETE_FAILED);
   private static final String REPAIR_FAILED_TEXT = ResourceLookup.getString(R.string.STR_REPAIR_FAILED);   

   public final String getFileName()
   {
      return this.fileName;
   }

   /**
    * Sets the text of the action performed on this virus from its action code
    */
   public final void setAction(int action)
   {
      // The codes match ScanCoordinator.toResultCode: 1 skipped, 2 deleted, 3 repaired, 4 delete
      // failed, 5 repair failed. Any other code, such as that method's 0, leaves the text null.
      switch(action)
       {
         case 1:
            this.actionText = SKIPPED_TEXT;
            break;
       
         case 2:
            this.actionText = DELETED_TEXT;
            break;

         case 3:
            this.actionText = REPAIRED_TEXT;
            break;


         case 4:
            this.actionText = DELETE_FAILED_TEXT;
            break;


         case 5:
            this.actionText = REPAIR_FAILED_TEXT;
            break;

         default:
            this.actionText = null;
      }
   }
   
     public final void setName(String name)
   {
      this.name = name;
   }
     
   public final String getName()
   {
      return name;
   }
   
      /**
       * Not tied to setAction, and ScanCoordinator stores the virus_type property here.
       */
      public final void setActionCode(int actionCode)
   {
      this.actionCode = actionCode;
   }

   public final void setPath(String path)
   {
      this.path = path;
      // Only the first character of FileEntry.fileSeparator is used.
      int separatorIndex = path.lastIndexOf(FileEntry.fileSeparator.charAt(0));

      // With '/' as the separator, '/sdcard/a.apk' gives 'a.apk'. A separator at index 0, as in
      // '/a.apk', is kept, and a path with no separator is kept whole.
      if(separatorIndex > 0)
      {
         path = path.substring((separatorIndex+1),path.length());
      }
      this.fileName = path;
   }
   
   public final String getActionText()
   {
      return actionText;
   }
   public final String getPath()
   {
      return path;
   }

    public final int getActionCode ()
   {
      return actionCode;
   }
}
