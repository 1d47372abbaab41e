/*
 * Front end for virus protection settings: instance methods forward to the shared ScanSettings,
 * while static helpers reach ServiceManager, the two exclusion lists, AppInfo and ScanReportStore.
 * Exclusion checks reload the list files on each call, so they see changes saved by other code.
 * Getters and setters pair up by the ScanSettings field they share, noted where the names differ.
 */
package com.bratavio.platform.virusprotection;

import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.ScanResultEntry;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.util.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Virus protection settings and exclusion lists.
 */
public final class ProtectionSettings {
   
   private ScanSettings settings = null;
   private ArrayList excludedPackages;   
   private ArrayList excludedNames;


   public ProtectionSettings() {
       settings = ScanSettings.getInstance();
   }

   
   /**
    * Registers or unregisters handler with ServiceManager under id 0.
    */
   public static void setScanEnabled(MessageHandler handler, 
   					boolean enabled) {
       if (enabled)
           ServiceManager.getInstance().register(handler, 0);
       else
           ServiceManager.getInstance().unregister(handler, 0);

       
   }

   
   /**
    * apps must hold AppInfo objects; each is reduced to its package name before being added.
    */
   public static void excludeApps(ArrayList apps) {
       ExcludedAppList.getInstance().addApps(toPackageNames(apps));
   }

   
   public static void includeApps(ArrayList apps) {
       ExcludedAppList appList = ExcludedAppList.getInstance();
       ArrayList selected = new ArrayList(apps.size());
       for (int i = 0; i < apps.size(); i++) {
           selected.add((AppInfo) apps.get(i));
       }
       new ProtectionSettings();
       appList.removeApps(toPackageNames(selected));
   }

   /**
    * Compares package names by equality against a freshly loaded list.
    */
   public final boolean isExcludedApp(AppInfo applicationInfo) {
       excludedPackages = 
	ExcludedAppList.getInstance().getApps();
       return excludedPackages.contains(applicationInfo.getPackageName());
   }

   
   
   public final void setScanInterval(int quick) {
       settings.setScanOption(quick);
   }

   public final void setProtectionEnabled(boolean enabled) {
       settings.setVirusProtection(enabled);
       // After the flag is stored, a background task turns on or off the SettingsStore service
       // that QHThreatAlert checks.
       new ThreatAlertToggleTask().execute(new Boolean[]{Boolean.valueOf(enabled)});
   }


   
   public final int getScanInterval() {
       return settings.getScanOption();
   }

   /**
    * Substring match against the whole path: an excluded name "evil" matches both "/sd/evil.apk"
    * and "/sd/devil/x".
    */
   public final boolean matchesExcludedName(String file) {

       excludedNames = 
	ExcludedFilesList.getInstance().getFiles();

       Iterator iterator = excludedNames.iterator();
       while (iterator.hasNext()) {
           String name = (String) iterator.next();

           if (file.contains(name))
               return true;

       }
       return false;
   }

   /**
    * Keeps the installed apps, in installed-list order, whose package is excluded; excluded
    * packages that are not installed are left out.
    */
   public static ArrayList getExcludedApps() {
       ArrayList excludedPackages = 
	ExcludedAppList.getInstance().getApps();
       ArrayList allInstalledPackages = AppInfo.getInstalledAppList(true);
       ArrayList list = new ArrayList();

       for (int i = 0; i < allInstalledPackages.size(); i++) {
           AppInfo info = (AppInfo) allInstalledPackages.get(i);
           if (excludedPackages.contains(info.getPackageName())) {
               list.add(info);
           }
       }
       return list;
   }

   public final void setScanDepth(int deep) {
       settings.setVirusProtectionOption(deep);
   }

   public static ScanResultEntry[] getThreatsForType(int curentpage) {
       return (ScanResultEntry[]) ScanReportStore.getInstance().getEvents(curentpage);
   }

     /**
      * Writes the display-alert flag, which isSoundEnabled reads back.
      */
     public final void setAutoUpdate(boolean sound) {
       settings.setDisplayAlertMsg(sound);
   }


   /**
    * Reads the virus-protection flag stored by setProtectionEnabled.
    */
   public final boolean isAutoUpdate() {
       return settings.getVirusProtection();
   }

   
   public final int getScanDepth() {
       return settings.getVirusProtectionOption();
   }

  
   /**
    * Writes the PUA flag read back by isAlertEnabled.
    */
   public final void setVibrationEnabled(boolean vibration) {
       settings.setScanningPua(vibration);
   }

   
   /**
    * Writes the adware flag read back by isSilentMode.
    */
   public final void setSoundEnabled(boolean sound) {
       settings.setScanningAdware(sound);
   }
    
   public final boolean isSoundEnabled() {
       return settings.getDisplayAlertMsg();
   }

   
   /**
    * Writes the backup-delete flag read back by isHiddenMode.
    */
   public final void setLightEnabled(boolean enabled) {
       settings.setQuartnDelBackupFile(enabled);
   }

   
   public final boolean isAlertEnabled() {
       return settings.getScanningPua();
   }

   
   public final boolean isSilentMode() {
       return settings.getScanningAdware();
   }

   /**
    * Reads the quarantine days-to-delete value.
    */
   public final int getThreatCount() {
       return settings.getQuarantineDaysToDelete();
   }

   public final boolean isHiddenMode() {
       return settings.getQuartnDelBackupFile();
   }
   
   /**
    * Throws ClassCastException if an element is not an AppInfo; order is kept.
    */
   public static ArrayList toPackageNames(ArrayList appInfoList) {
       ArrayList list = new ArrayList();
       for (int i = 0; i < appInfoList.size(); i++) {
           AppInfo item = (AppInfo) appInfoList.get(i);
           list.add(item.getPackageName());
       }
       return list;
   }
}
