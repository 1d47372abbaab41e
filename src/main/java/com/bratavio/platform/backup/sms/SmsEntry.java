package com.bratavio.platform.backup.sms;

/**
 *         Fields of a single sms message
 */
public final class SmsEntry {
	public  String address;
	public  long   date;
	public  int    type;
	public  int    id;
	public  String body;
	public 	String serviceCenter;
}
