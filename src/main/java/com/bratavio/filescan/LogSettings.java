/*
 * Logger preferences loaded once into a lazy singleton. Without a stored record the defaults are
 * an 8192 log size and logging off. logLevel stays 0.
 */
package com.bratavio.filescan;

public final class LogSettings extends Settings2{
   boolean enabled;
   long logFileSize;
   int logLevel;

   private static LogSettings instance;


   private LogSettings(){
      if(!loadSettings()){
          logFileSize = 8192;
          enabled = false;
      }
   }

   public static LogSettings getInstance(){
       if(instance == null)
           instance = new LogSettings();
       return instance;
   }

   private boolean loadSettings(){
       boolean flag = false;
       try{
            flag = new LogSettingsStore(this).load();
       }catch(Exception e){
           e.printStackTrace();
       }
       return flag;
   }

   /**
    * Only this setter persists. Other field changes are saved only as part of the next setEnabled
    * call.
    */
   public final void setEnabled(boolean flag){
       enabled = flag;
       try{
           (new LogSettingsStore(this)).save();
       }catch(Exception exception){
            exception.printStackTrace();
       }
   }

   public final boolean isEnabled(){
        return enabled;
   }
}
