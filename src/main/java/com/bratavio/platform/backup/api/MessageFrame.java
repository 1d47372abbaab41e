/*
 * Packs a message into one byte array. The header holds semicolon-separated fields and is prefixed
 * with its own length, followed by the text payload and then an optional binary payload. One
 * constructor takes a version and a caller-given payload length. The other takes binary data, uses
 * its length, and sets the version to -1 so the header leaves it out. encode builds the array and
 * also keeps it in frame.
 */
package com.bratavio.platform.backup.api;

public final class MessageFrame
{	
   public byte[]		frame;
   public String		payload;
   public int		payloadLength;
   public int		version;
   public int		messageType;
   private byte[]	binaryPayload;
   private String      signature;

   public MessageFrame(int msg_type, int version, String payload, int pay_len, String signature)
   {
      this.messageType    = msg_type;
      this.version        = version;
      this.payload        = payload;
      this.payloadLength  = pay_len;
      this.signature      = signature;
   }
   
   public MessageFrame(int msg_type, String payload, byte[] binaryPayload, String signature)
   {
	  this.messageType   = msg_type;
	  this.payload       = payload;
	  this.binaryPayload = binaryPayload;
	  // payloadLength here is the binary size, which decides how many extra bytes encode reserves.
	  this.payloadLength = binaryPayload.length;
	  this.signature     = signature;	  
	  this.version       = -1;
   }

   public final byte[] encode()
   {
	  String header;
	  // Header fields are message type, payloadLength, the text's char count and signature, with
	  // the version added only when it is not -1.
	  if(this.version != -1)
	   header = ";" + this.messageType + ";" +
				this.payloadLength + ";"+ this.payload.length() + ";" + this.signature + ";" + this.version;
	  else
	   header = ";" + this.messageType + ";" +
				this.payloadLength + ";"+ this.payload.length() + ";" + this.signature;
         
      // The prefix is the header's byte count, padded to two digits when it is a single digit. A
      // 9-byte header gets "09" and a 25-byte one gets "25"; 100 or more gives three digits.
      int header_length = header.getBytes().length;
      String prefix = Integer.toString(header_length);
      if (header_length <= 9) prefix = "0" + prefix;       
      header = prefix + header;
      
      byte []head_bytes = header.getBytes();
      byte []payload_bytes = this.payload.getBytes();
      byte []version_bytes = (Integer.toString(this.version)).getBytes();
      
      // Returns null when the text's default-charset byte count differs from its char count, since
      // the header states the char count as the text size.
      if(payload_bytes.length != this.payload.length())
      {
		return null;
      }
      else
      {
		  // With binary data, the frame reserves payloadLength bytes after the text. Without it,
		  // payloadLength appears only in the header.
		  if(binaryPayload != null)
			  this.frame = new byte[(head_bytes.length + this.payloadLength + payload_bytes.length)];
		  else
			  this.frame = new byte[(head_bytes.length + payload_bytes.length)];
		  System.arraycopy(head_bytes, 0, this.frame, 0, head_bytes.length);
		  System.arraycopy(payload_bytes, 0, this.frame, head_bytes.length, payload_bytes.length);
		  if(binaryPayload != null)
		  {
			  System.arraycopy(binaryPayload, 0, this.frame, head_bytes.length + payload_bytes.length, binaryPayload.length);
		  }
	      
	      return this.frame;
      }
   }
}
