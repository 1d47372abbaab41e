/*
 * Holds one message's sender address, body, id, timestamp, subject and signature. All are fixed at
 * construction except the subject, which setSubject can replace.
 */
package com.bratavio.filescan;

public final class MessageInfo {
	public static String CHANNEL_SMS = "SMS"; 
	public static String CHANNEL_HTTP = "HTTP";
	
	private String address;
	private String body;
	private String id;
	private long timestamp;
	private String subject;
	private String signature;
	
	/**
	 * Sets empty strings and zero for every field but signature, which stays null.
	 */
	public MessageInfo(){
		address = "";
		body = "";
		id = "";
		timestamp = 0;
		subject = "";
	}
	
	/**
	 * Each argument fills exactly one field; md5 becomes the value getSignature returns.
	 */
	public MessageInfo(String sender, String messageBody, String protocol, String identity, long time, String md5)
	{
		address = sender;
		subject = protocol; // Subject stores the protocol information
		body = messageBody;
		id = identity;
		timestamp = time;
		signature = md5;
	}

	public final String  getAddress(){
		return address;
	}
	
	public final void setSubject(String str){
		this.subject = str;
	}
	
	public final String getBody(){
		return body;
	}
	
	public final String getSubject(){
		return subject;
	}
	
	public final String getId(){
		return id;
	}
	
	public final long getTimestamp(){
		return timestamp;
	}
	
	public final String getSignature(){
		return signature;
	}
	
}
