/*
 * Holds the counters of one scan, its type, its start time and its duration, as a BaseReport. The
 * counters are scanned, threats, skipped, errors, quarantined, cleaned and pending. One
 * constructor rebuilds a report with every value known. The other starts a fresh report with
 * zeroed counters, and setScanId supplies its id later. getScanTypeName maps the numeric scan type
 * to a label read from string resources.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;

public final class ScanProgress extends BaseReport
{
   private int scanType;
   /**
    * Set only by the constructors; no setter changes it.
    */
   private long startTime;
   private long elapsedTime;
   private int scannedCount;
   private int threatCount;
   private int skippedCount;
   private int errorCount;
   private int quarantinedCount;
   private int cleanedCount;
   private int pendingCount;
   /**
    * These labels are looked up once, when the class is initialized.
    */
   public static final String quickScanLabel  = ResourceLookup.getString(R.string.lbl_scan_quick);
   public static final String fullScanLabel   = ResourceLookup.getString(R.string.lbl_scan_full);
   public static final String memoryScanLabel = ResourceLookup.getString(R.string.lbl_scan_memory);
   public static final String noScanLabel     = ResourceLookup.getString(R.string.lbl_scan_none);

   /**
    * Rebuilds a report with every value known. creationtime is the virus database date, while
    * startTime also serves as the report timestamp.
    */
   public ScanProgress(int reportType, int scanType, long startTime, long elapsedTime, int scannedCount, int threatCount, int skippedCount, int errorCount, int quarantinedCount, int cleanedCount, int pendingCount, long creationtime, String label)
   {
       this.virusDbTimestamp = creationtime;
       // The report timestamp is the scan start, so both fields hold the same value.
       this.timestamp = startTime;
       this.id = reportType;
       this.scanType = scanType;
       this.startTime = startTime;
       this.elapsedTime = elapsedTime;
       this.scannedCount = scannedCount;
       this.threatCount = threatCount;
       this.skippedCount = skippedCount;
       this.errorCount = errorCount;
       this.quarantinedCount = quarantinedCount;
       this.cleanedCount = cleanedCount;
       this.version = label;
       this.pendingCount = pendingCount;
   }

   /**
    * Starts a new scan report with id 0 until setScanId assigns the real one, and with elapsed
    * time and every counter except pendingCount at 0. virusDbTimestamp and version are not set
    * here.
    */
   public ScanProgress(int scanType, long startTime, int pendingCount)
   {
       this.timestamp = startTime;
       this.id = 0;
       this.scanType = scanType;
       this.startTime = startTime;
       this.elapsedTime = 0;
       this.scannedCount = 0;
       this.threatCount = 0;
       this.skippedCount = 0;
       this.errorCount = 0;
       this.quarantinedCount = 0;
       this.cleanedCount = 0;
       this.pendingCount = pendingCount;
   }

   public final long getElapsedTime()
   {
       return elapsedTime;
   }

   /**
    * Elapsed time is not computed by this class; callers must set it.
    */
   public final void setElapsedTime(long l)
   {
       elapsedTime = l;
   }

   public final int getScannedCount()
   {
       return scannedCount;
   }

   public final void setScannedCount(int i)
   {
       scannedCount = i;
   }

   public final int getThreatCount()
   {
       return threatCount;
   }

   public final void setThreatCount(int i)
   {
       threatCount = i;
   }

   public final long getStartTime()
   {
       return startTime;
   }

   public final int getSkippedCount()
   {
       return skippedCount;
   }

   public final void setSkippedCount(int i)
   {
       skippedCount = i;
   }

   public final int getErrorCount()
   {
       return errorCount;
   }

   /**
    * errorCount has no setter; after construction it can only be reset to 0.
    */
   public final void resetErrorCount()
   {
       errorCount = 0;
   }

   public final int getCleanedCount()
   {
       return cleanedCount;
   }

   public final void setCleanedCount(int i)
   {
       cleanedCount = i;
   }

   public final int getQuarantinedCount()
   {
       return quarantinedCount;
   }

   public final void setQuarantinedCount(int i)
   {
       quarantinedCount = i;
   }

   public final int getPendingCount()
   {
       return pendingCount;
   }

   public final void setPendingCount(int i)
   {
       pendingCount = i;
   }

   /**
    * The scan's id is the eventId of its ScanTypes row, known only once that row is inserted.
    */
   public final void setScanId(int id)
   {
       this.id = id;
   }

   public final int getScanType()
   {
       return scanType;
   }

   /**
    * Type 1 gives the quick label, 2 the full label and 3 the memory label, so scanType 2 returns
    * fullScanLabel. Any other value, including 0, returns the fixed text "None".
    */
   public final String getScanTypeName()
   {
       String type;

       switch ( scanType )
       {
           case 1 :
               type = quickScanLabel;
               break;

           case 2 :
               type = fullScanLabel;
               break;

           case 3 :
               type = memoryScanLabel;
               break;
           default:
               type = "None";
               break;
       }
       return type;
   }
}
