/*
 * Logcat listener that writes each entry's toString() bytes in the platform default charset,
 * followed by a newline, to the given stream; SupportReport uses it to fill the logcat dump file.
 */
package com.bratavio.platform.util;

import com.bratavio.platform.util.logcat.LogEntry;
import com.bratavio.platform.util.logcat.LogListener;

import java.io.IOException;
import java.io.OutputStream;

final class StreamLineWriter
    implements LogListener
{

    final SupportReport owner;
    final OutputStream stream;

    StreamLineWriter(SupportReport supportreport, OutputStream outputstream)
    {
        owner = supportreport;
        stream = outputstream;
    }

    @Override
    public final void onLogEntry(LogEntry logentry)
    {
        OutputStream outputstream;
        // An IOException on either write is swallowed, so that entry is lost, possibly after only
        // its text was written, and later entries are still attempted.
        try
        {
            outputstream = stream;
            outputstream.write(logentry.toString().getBytes());
            outputstream = stream;
            outputstream.write('\n');
            return;
        }
        catch(IOException ioexception) { }
    }
}
