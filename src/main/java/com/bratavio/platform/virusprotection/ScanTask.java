/*
 * Background task that either restores or deletes a list of quarantine entries, chosen by
 * fullScan, then calls the observer's onDetach on the UI thread with result's enabled flag set
 * from threatFound.
 */
package com.bratavio.platform.virusprotection;

import android.os.AsyncTask;

import com.bratavio.quarantine.OperationResult;
import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.quarantine.QuarantineManager;
import com.bratavio.virusprotection.ScanCoordinator;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.platform.database.QuarantineDb;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

import java.util.ArrayList;

public final class ScanTask extends AsyncTask {
   private ArrayList files;
   /**
    * Created per task; only its enabled flag is set before it goes to the callback.
    */
   ScanResult result;
   boolean threatFound;
   boolean fullScan = false;
   final ProtectionSettings settings;
   
   private Observer callback;

   public ScanTask(ProtectionSettings settings, Observer observer, ArrayList files,
           boolean fullScan) {
       this.settings = settings;
       this.files = files;
       this.result = new ScanResult();
       this.callback = observer;
       this.fullScan = fullScan;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
       // files must hold only QuarantineEntry objects, or toArray throws ArrayStoreException.
       QuarantineEntry[] entries =
               (QuarantineEntry[]) files.toArray(
            		new QuarantineEntry[files.size()]);
       if (fullScan) {
           ScanCoordinator scanner = VirusProtection.getScanCoordinator();
           QuarantineManager manager = QuarantineManager.getInstance();
           for (int i = 0; i < entries.length; i++) {
               // The original path is excluded from the ScanCoordinator only while restore runs.
               scanner.exclude(entries[i].getOldFilePath());

               OperationResult res = manager.restore(entries[i]);
               scanner.unexclude(entries[i].getOldFilePath());

               // Overwritten on each pass, so only the last entry's result counts: results 1 then
               // 0 give false, and an empty list leaves it false.
               if (res.getResult() == 1)
                   threatFound = true;
               else
                   threatFound = false;
           }
       } else {
           // Deletes each entry's encrypted copy and record. Any entry sets threatFound; none
           // leaves it false.
           for (int i = 0; i < entries.length; i++) {
               String name = entries[i].getNewFileName();
               ProtectionSettings settings = this.settings;
               QuarantineManager.getInstance().delete(entries[i]);
               
               threatFound = true;
           }
       }
       return null;
   }

   @Override
   protected final void onPostExecute(Object doinbackgroundResult) {
       // Runs on the UI thread once doInBackground returns; onPreExecute does nothing.
       result.setEnabled(threatFound);
       callback.onDetach(result);
   }

   @Override
   protected final void onPreExecute() {

   }
}
