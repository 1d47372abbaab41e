/*
 * Creates and upgrades the QhDatabase schema through SQLiteOpenHelper at schema version 3.
 * onCreate issues create-if-not-exists statements for each table and seeds FirewallReports with
 * three rows, and onUpgrade reruns the same steps. All statements share one try block, so the
 * first failure is logged and every later statement is skipped.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bratavio.filescan.Logger;

final class DatabaseHelper extends SQLiteOpenHelper
{
	
	DatabaseHelper(Context context, String databaseName)
	{
		// A stored version lower than 3 makes SQLiteOpenHelper call onUpgrade, while a database
		// with no version gets onCreate.
		super(context, databaseName, null, 3);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists tbl_contact_uid (uid text not null,fileId text not null,hash text,backuptime text,filename text,name text,deviceid text);");
			db.execSQL("create table if not exists tbl_calendar_uid (uid text not null,fileId text not null,hash text,backuptime text,filename text,name text,deviceid text);");
			db.execSQL("create table if not exists SmsBackup (id integer primary key,timestamp integer,fileNo integer default 0,idFromSmsmmsDb integer,currentId integer default 0, uploadStatus integer default 0);");
			db.execSQL("create table if not exists FirewallReports (id integer primary key AUTOINCREMENT,timestamp integer,event integer,appname text,appId integer default 0,reason text, virusdatabase integer,  report_type integer,  version text ,  category text );");
			db.execSQL("create table if not exists PerformanceDB (appName text not null,  packageName text not null,  month text not null,  dayOfMonth integer, killedCount integer,  memoryUsage real not null);");
			db.execSQL("create table if not exists NetworkMonitorDB (appName text not null,  packageName text  not null,  uid integer,  month integer,  dayOfMonth integer, networkType text not null,  dataUsage integer,  isLatestEntry integer);");
			db.execSQL("create table if not exists BackupReports (eventId integer primary key autoincrement,  reportType numeric, virusDatabase numeric ,  version text ,  timestamp numeric,  status text, reason text ,  data text,size text, lastBackupDate text,  autoBackupSchedule integer);");
			db.execSQL("create table if not exists MediaBackup (id integer primary key,fileId text not null,hash text,backupTime long,fileName text,size text,path text,storageType integer,date_added integer,date_modified integer,mediaType integer);");
			// These inserts give explicit ids 1 and 2; on a database that already holds those ids,
			// the insert throws and the rest of onCreate is skipped.
			db.execSQL("insert into FirewallReports values(1,1,1,'as',1,'sa',12,2,'qw','as')");
			db.execSQL("insert into FirewallReports values(2,1,1,'as',1,'sa',12,2,'qw','as')");
			
			ContentValues cr = new ContentValues();
			cr.put("timestamp",1);
			cr.put("event",1);
			cr.put("appname","appname");
			cr.put("appId",1);
			cr.put("reason","reason");
			cr.put("virusdatabase",1);
			cr.put("report_type",1);
			cr.put("version","version");
			cr.put("category","category");
			// No id is given here, so AUTOINCREMENT assigns the next one, 3 after the two rows
			// above. A rejected row makes insert return -1 rather than throw.
			long rowInserted=db.insert("FirewallReports", null, cr); 
			Log.i("Firewall",String.valueOf(rowInserted));
		} catch (Exception e) {
			Logger.logException("QH_DATABASE", 5, "Master Database : ", e);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Because every create uses if not exists, rerunning onCreate keeps existing tables and
		// their data and adds only the missing tables.
		onCreate(db);
	}
	
}
