/*
 * Stores JSON records in a file as one encrypted line each, with the file opened either for
 * reading or for writing when the object is built. The constructor fixes the mode, and writeRecord
 * works only in write mode and readRecord only in read mode; each throws an IOException otherwise.
 * Records are encrypted and decrypted with the key from SettingsStore at the time of each call, so
 * a file reads back only while that key is unchanged. Open and I/O failures are logged under the
 * "QH_FILE" tag.
 */
package com.bratavio.platform.util;

import android.util.Log;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.SilentFileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public final class LogFile extends AppDataFile
{

    // Mode 1 opens the file for reading, mode 2 for writing.
    public LogFile(String directory, String fileName, int openMode)
    {
        super(directory, fileName, openMode);
        try
        {
            file = new File(directory, fileName);
            encrypted = true;
            mode = openMode;
            // Any other mode opens nothing, so both readRecord and writeRecord will throw an
            // IOException on this object.
            if(openMode == 1)
                openReader();
            else
            if(openMode == 2)
                try
                {
                    // Opening for writing truncates any existing file because append is false. An
                    // IOException here is only logged, and this constructor then leaves writer
                    // unassigned.
                    FileWriter filewriter = new FileWriter(file, false);
                    writer = new BufferedWriter(filewriter);
                }
                catch(IOException ioexception)
                {
                    Logger.log("QH_FILE", 5, Log.getStackTraceString(ioexception));
                    ioexception.printStackTrace();
                }
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            Logger.log("QH_FILE", 5, filenotfoundexception.toString());
            // A missing file reported by openReader is logged and rethrown as
            // SilentFileNotFoundException. FileWriter failures never reach this catch because the
            // inner catch handles them.
            throw new SilentFileNotFoundException();
        }
        catch(Exception exception)
        {
            Logger.log("QH_FILE", 5, Log.getStackTraceString(exception));
            throw exception;
        }
    }

    public final void writeRecord(JSONObject jsondocument)
        throws IOException
    {
        if(mode != 2)
        {
            Logger.log("QH_FILE", 5, "Trying to write in file which is not opened in WRITE mode");
            throw new IOException();
        }
        String s = jsondocument.toString();
        try
        {
            // A new CryptoHelper is built for every record with the key current at that moment,
            // and the encrypted text replaces the JSON text.
            if(encrypted && s != null)
                s = (new CryptoHelper(SettingsStore.getEncryptionKey(), 1)).encryptString(s);
            if(s != null)
            {
                // Each record ends with a line break and is flushed at once, so readRecord can
                // fetch it with one readLine. A record therefore round-trips only if its encrypted
                // text holds no line break.
                writer.write(s, 0, s.length());
                writer.newLine();
                writer.flush();
            }
        }
        catch(IOException ioexception)
        {
            Logger.log("QH_FILE", 5, Log.getStackTraceString(ioexception));
            ioexception.printStackTrace();
            throw ioexception;
        }
        catch(Exception exception)
        {
            // Failures other than IOException, such as one thrown during encryption, are logged
            // and the record is skipped without the caller being told.
            Logger.log("QH_FILE", 5, Log.getStackTraceString(exception));
            exception.printStackTrace();
        }
    }

    public final JSONObject readRecord()
        throws IOException
    {
        if(mode != 1)
        {
            Logger.log("QH_FILE", 5, "Trying to read file which is not opened in READ mode");
            throw new IOException();
        }
        try
        {
            String s;
            // This returns null at end of file, when no reader is open, or when a JSONException or any
            // non-IO exception is thrown; only IOException reaches the caller.
            if(reader != null)
                s = reader.readLine();
            else
                s = null;
            // Each line is decrypted with the key current at read time before it is parsed as
            // JSON.
            if(encrypted && s != null)
                s = (new CryptoHelper(SettingsStore.getEncryptionKey(), 2)).decryptString(s);
            if(s != null)
                return new JSONObject(s);
        }
        catch(IOException ioexception)
        {
            Logger.log("QH_FILE", 5, Log.getStackTraceString(ioexception));
            ioexception.printStackTrace();
            throw ioexception;
        }
        catch(JSONException parseexception)
        {
            Logger.log("QH_FILE", 5, Log.getStackTraceString(parseexception));
            parseexception.printStackTrace();
            return null;
        }
        catch(Exception exception)
        {
            Logger.log("QH_FILE", 5, Log.getStackTraceString(exception));
            exception.printStackTrace();
        }
        return null;
    }
}
