-- Tables of the app's database QhDatabase.sql (the asset MasterDatabase copies on first start).
-- Columns are those the stores read and write. DatabaseHelper.onCreate creates its own tables
-- again with "if not exists", so the statements for those match its own.

pragma page_size = 1024;

create table ScanTypes (eventId integer primary key autoincrement, scan_type integer, start_time integer, end_time integer, total_scanned integer, threats_detected integer, total_repaired integer, total_quarantined integer, total_deleted integer, total_skipped integer, status integer, version text, virusDatabase integer);
create table ScanEvents (eventId integer primary key autoincrement, type_id integer, report_for text, virusFound integer, detectedVirus text, fileName text, actionTaken integer, version text, virusDatabase integer, timeStamp integer);
create table UpdateReport (eventId integer primary key autoincrement, event integer, eventName text, status text, fromTimeStamp integer, toTimeStamp integer, message text, version text, virusDatabase integer, timeStamp integer);
create table VirusProtectionReports (eventId integer primary key autoincrement, timestamp integer, version text, virusDatabase integer, type integer, virus text, location text, action integer);
create table QuarantineFiles (newfilename text, oldfilename text, lastmodifiedtime integer, backuptime integer, encryptionkey text, encryptedfilehash text, originalfilesize integer, filepermission integer, reason integer, malware text);
create table BlockedSms (id integer primary key autoincrement, sourceAddress text, dispName text, message text, timestamp integer, serviceCenter text, reason integer, isRead integer);
create table BlockedCalls (number text, dispName text, timestamp integer, reason integer, read integer);
create table AntitheftReports (eventId integer primary key autoincrement, version text, virusDatabase integer, timestamp integer, status text, reason text);
create table WebSecurityReports (eventId integer primary key autoincrement, version text, virusDatabase integer, timestamp integer, type integer, action integer, siteAccessed text, activity integer, eventDescription text);

create table if not exists tbl_contact_uid (uid text not null,fileId text not null,hash text,backuptime text,filename text,name text,deviceid text);
create table if not exists tbl_calendar_uid (uid text not null,fileId text not null,hash text,backuptime text,filename text,name text,deviceid text);
create table if not exists SmsBackup (id integer primary key,timestamp integer,fileNo integer default 0,idFromSmsmmsDb integer,currentId integer default 0, uploadStatus integer default 0);
create table if not exists FirewallReports (id integer primary key AUTOINCREMENT,timestamp integer,event integer,appname text,appId integer default 0,reason text, virusdatabase integer,  report_type integer,  version text ,  category text );
create table if not exists PerformanceDB (appName text not null,  packageName text not null,  month text not null,  dayOfMonth integer, killedCount integer,  memoryUsage real not null);
create table if not exists NetworkMonitorDB (appName text not null,  packageName text  not null,  uid integer,  month integer,  dayOfMonth integer, networkType text not null,  dataUsage integer,  isLatestEntry integer);
create table if not exists BackupReports (eventId integer primary key autoincrement,  reportType numeric, virusDatabase numeric ,  version text ,  timestamp numeric,  status text, reason text ,  data text,size text, lastBackupDate text,  autoBackupSchedule integer);
create table if not exists MediaBackup (id integer primary key,fileId text not null,hash text,backupTime long,fileName text,size text,path text,storageType integer,date_added integer,date_modified integer,mediaType integer);
