package com.bratavio.platform.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateUtils {

   /**
    * Two-digit years are read within the 100 years from 2000, so "99" parses as 2099.
    */
   private static final Date twoDigitYearStart = (new GregorianCalendar(2000, 0, 1)).getTime();

   /**
    * Parses in the default time zone. Any failure, including a bad pattern, is logged and returns
    * 0.
    */
   public static long parseDateTime(final String timeString, final String format) {
      long currentTime = 0L;
      try {
         final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
         dateFormat.set2DigitYearStart(twoDigitYearStart);
         currentTime = dateFormat.parse(timeString).getTime();
      } catch (Exception e) {
         Logger.log("UTILS", 5, Log.getStackTraceString(e));
      }
      return currentTime;
   }

   /**
    * Codes: 0 is date, 1 is time, 2 is date, a space, then time, and 3 is long date. Any other
    * code returns "".
    */
   public static String formatDate(final long timeInMS, final int dateTimeFormat) {
      String MSFormattedString = "";
      final Date MSDate = new Date(timeInMS);
      switch (dateTimeFormat) {
      case 0:
         MSFormattedString = getDateFormat(dateTimeFormat).format(MSDate);
         break;

      case 1:
         MSFormattedString = getDateFormat(dateTimeFormat).format(new Date(timeInMS));
         break;

      case 2:
         // date followed by time
         MSFormattedString = getDateFormat(0).format(MSDate) + " "
               + getDateFormat(1).format(new Date(timeInMS));
         break;

      case 3:
         MSFormattedString = getDateFormat(dateTimeFormat).format(MSDate);
         break;
      }
      return MSFormattedString;
   }

   public static String formatWithPattern(final long timeInMS, final String dateTimeFormat) {
      return (String) DateFormat.format(dateTimeFormat, timeInMS);
   }

   public static String formatCurrentTime(final String pattern) {
      return (String) DateFormat.format(pattern, System.currentTimeMillis());
   }

   /**
    * Japanese builds use format_date_jp when it is non-empty, for every code except 1. Codes other
    * than 1 and 3 get the short date format.
    */
   private static java.text.DateFormat getDateFormat(final int dateTimeFormat) {
      java.text.DateFormat formatter = null;
      final Context context = Main.appContext;
      switch (dateTimeFormat) {
      case 1:
         formatter = DateFormat.getTimeFormat(context);
         break;

      case 3: {
         // Japanese builds may supply their own date pattern
         final boolean buildJapanese = context.getResources().getBoolean(R.bool.build_japanese);
         final String formatString = buildJapanese ? context.getString(R.string.format_date_jp) : null;
         formatter = formatString != null && formatString.length() > 0 ? new SimpleDateFormat(formatString)
               : DateFormat.getLongDateFormat(context);
         break;
      }

      default: {
         final boolean buildJapanese = context.getResources().getBoolean(R.bool.build_japanese);
         final String formatString = buildJapanese ? context.getString(R.string.format_date_jp) : null;
         formatter = formatString != null && formatString.length() > 0 ? new SimpleDateFormat(formatString)
               : DateFormat.getDateFormat(context);
         break;
      }
      }
      return formatter;
   }
   
   
   /**
    * Gives the local wall-clock time read as if it were UTC. For example, in UTC+5:30,
    * "1970-01-02" parses to 66,600,000 ms, and adding 19,800,000 ms gives 86,400,000. Returns -1
    * on a ParseException. A bad pattern throws IllegalArgumentException instead.
    */
   public static long parseToLocalMillis(String parseString, String formatString){
       SimpleDateFormat sdf;
       Date date;
       long longDate = -1;
       try{
           Configuration config = new Configuration();
           Settings.System.getConfiguration(Main.appContext.getContentResolver(), config);             
           sdf = new SimpleDateFormat(formatString);
           date = sdf.parse(parseString);
           
           Calendar cal;
           // The calendar only round-trips the same instant, so the locale does not change the
           // result.
           if(config.locale != null){
           cal = Calendar.getInstance(config.locale); 
           }else {         
               TimeZone timezone = TimeZone.getDefault();
               cal = Calendar.getInstance(timezone);
           }
           cal.setTime(date);
           longDate = cal.getTimeInMillis();
           // The raw offset excludes daylight saving, so during DST the result is one DST shift
           // short of the wall time.
           longDate+=TimeZone.getDefault().getRawOffset();
           
          }catch(ParseException pe){
              
          }        
          return longDate;
   }
}
