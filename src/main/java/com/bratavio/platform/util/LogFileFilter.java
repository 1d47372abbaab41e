/*
 * Filename filter that accepts names ending in ".txt", case-sensitively, so "a.TXT" is rejected;
 * SupportReport uses it to list force-close reports.
 */
package com.bratavio.platform.util;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter
    implements FilenameFilter
{

    final SupportReport owner;

    LogFileFilter(SupportReport supportreport)
    {
        owner = supportreport;
    }

    @Override
    public final boolean accept(File file, String s)
    {
        boolean flag = false;
        if(s.endsWith(".txt"))
            flag = true;
        return flag;
    }
}
