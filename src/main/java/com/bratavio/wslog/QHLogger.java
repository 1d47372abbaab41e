/*
 * Appends timestamped lines to a named file under a fixed directory. Each instance holds a file
 * name and a method name. For each message, log builds "HH:MM:SS method message\r\n", using
 * padNumber for the two-digit fields, then opens the file for appending, writes the bytes and
 * closes it.
 */
package com.bratavio.wslog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class QHLogger
{
    private static String logDirectory;
    private String        fileName;
    private String        methodName;
    
    public QHLogger( String strFileName, String strMethodName )
    {
        fileName = strFileName;
        methodName = strMethodName;
    }
    
    public void log( int iLevel, String strMessage ) // iLevel is not used
    {
        FileOutputStream objFOS = null;
        StringBuffer strbuf = null;
        Calendar objCalendar = null;
        File objFile = null;
        
        // Any null among the message, file name or method name drops the message without writing.
        if( strMessage == null || fileName == null || methodName == null )
            return;
        
        strbuf = new StringBuffer();
        
        objCalendar = Calendar.getInstance();
        // padNumber(2, 7) gives "07", so 9:05:03 prints as "09:05:03".
        strbuf.append( padNumber( 2, objCalendar.get( Calendar.HOUR_OF_DAY ) ) + ":" + padNumber( 2, objCalendar.get( Calendar.MINUTE ) ) + ":" + padNumber( 2, objCalendar.get( Calendar.SECOND ) ) + " " );
        strbuf.append( methodName + " " + strMessage + "\r\n" );
        
        try
        {
            logDirectory = "/sdcard/";
            objFile = new File( logDirectory );
            
            // nothing is logged when the directory is missing
            if( !objFile.exists() )
                return;
            
            // The true flag opens in append mode, so earlier lines are kept.
            objFOS = new FileOutputStream( logDirectory + fileName, true );
            
            String strtmp = null;
            strtmp = new String( strbuf );
            // getBytes uses the platform default charset.
            final byte[] byarrData = strtmp.getBytes();
            
            objFOS.write( byarrData, 0, byarrData.length );
        }
        catch( Exception objExp )
        {
            // Failures end the call without rethrowing, so callers never see logging errors.
            return;
        }
        finally
        {
            // Closing in finally releases the stream even when the write throws.
            if( objFOS != null )
            {
                try
                {
                    objFOS.close();
                }
                catch( Exception obj )
                {
                    return;
                }
            }
        }
    }
    
   // left-pads the number with zeros up to the given digit count
   static String padNumber( int iTotalNumOfDigits, int iNumber )
    {
        StringBuffer strbufTemp = new StringBuffer();
        
        int iLoop = 0;
        // The loop runs width minus digit count times, so it never runs when the number is already
        // wide enough; padNumber(2, 123) returns "123".
        for( iLoop = 0; iLoop < ( iTotalNumOfDigits - String.valueOf( iNumber ).length() ); iLoop++ )
            strbufTemp.append( "0" );
        
        strbufTemp.append( String.valueOf( iNumber ) );
        
        return new String( strbufTemp );
    }
}
