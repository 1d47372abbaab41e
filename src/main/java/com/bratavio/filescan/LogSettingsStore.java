/*
 * Reads and writes LogSettings as one JSON record in the fixed file Logger.properties. All three
 * keys are required for a load to succeed. A load that fails partway can leave logLevel changed,
 * after which the LogSettings constructor resets only the size and the enabled flag. save takes
 * the owner's lock so that writes do not overlap.
 */
package com.bratavio.filescan;

import org.json.JSONObject;
import com.bratavio.platform.util.LogFile;

final class LogSettingsStore{
    String logLevelKey;
    String logFileSizeKey;
    String enabledKey;
    final LogSettings owner;

    LogSettingsStore(LogSettings logsettings){
        owner = logsettings;
        logLevelKey = "logLevel";
        logFileSizeKey = "logFileSize";
        enabledKey = "enabled";
    }

    public final boolean load(){
        boolean flag = false;
        try{
            LogFile logfile = LogSettings.openFile(1, "Logger.properties");
            JSONObject jsondocument;
            try{
                jsondocument = logfile.readRecord();
            }finally{
                logfile.close();
            }
            if(jsondocument != null){
                owner.logLevel = jsondocument.getInt(logLevelKey);
                owner.logFileSize = jsondocument.getLong(logFileSizeKey);
                owner.enabled = jsondocument.getBoolean(enabledKey);

                flag = true;
            }
        }catch(Exception e){
            // Errors are printed to standard output and also as stack traces, and load then
            // reports false.
            System.out.println((new StringBuilder()).append("").append(e.toString()).toString());
            e.printStackTrace();
        }
        return flag;
    }

    public final void save(){
        try{
            JSONObject jsondocument = new JSONObject();
            jsondocument.put(logLevelKey, owner.logLevel);
            jsondocument.put(logFileSizeKey, owner.logFileSize);
            jsondocument.put(enabledKey, owner.enabled);
            try{
		synchronized(owner){
                    LogFile logfile = LogSettings.openFile(2, "Logger.properties");
                    try{
                        logfile.writeRecord(jsondocument);
                    }finally{
                        logfile.close();
                    }
		}
            }catch(Exception exception){
                System.out.println((new StringBuilder()).append("").append(exception.toString()).toString());
                exception.printStackTrace();
            }
        }catch(Exception exception){
            System.out.println((new StringBuilder()).append("").append(exception.toString()).toString());
        }
    }

}
