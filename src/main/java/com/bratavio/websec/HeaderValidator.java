package com.bratavio.websec;

/**
 * Class to check the 88 bytes header of the wccnf.dat file having an
 * identifier, a copyright string and a checksum to validate the
 * authenticity of the config file.
 */
class HeaderValidator {
	
	/**
	 * Returns true for the valid header bytes of the file wccnf.dat.
	 * 
	 * @param bBuffer
	 *            the header.
	 * @param lCrc
	 *            the CRC computed.
	 * @return true if header is valid else false.
	 */
	static boolean isValidHeader(byte bBuffer[], long lCrc) {
		
		// Validate wccnf.dat having the identifier "WSCF"
		String sIdentifier = null;
		String sCopyright = null;
		long lHeaderChecksum = 0;
		boolean bIsValidHeader = false;
		boolean bIsValidIdentity = false;
		boolean bIsValidLoginInfo = false;
		byte[] bCrcBuffer;
		
		// Check for null buffer.
		if (null == bBuffer) {
			return false;
		}
		
		try {
			// Header Identifier at first four bytes
			sIdentifier = new String(bBuffer, 0, 4).trim();

			// Copyright String is at 4-84 bytes
			sCopyright = new String(bBuffer, 4, 80, "ISO-8859-1").trim();

			// Header Checksum Digest at last four bytes
			bCrcBuffer = new byte[4];
			bCrcBuffer[0] = bBuffer[84];
			bCrcBuffer[1] = bBuffer[85];
			bCrcBuffer[2] = bBuffer[86];
			bCrcBuffer[3] = bBuffer[87];

			lHeaderChecksum = ByteConverter.bytesToLong(bCrcBuffer);
		} catch (Exception e) {
			return false;
		}
		
		if (sIdentifier.equalsIgnoreCase("WSCF")) {
			bIsValidIdentity = true;
		}
		
		if (sCopyright.equalsIgnoreCase("Copyright \u00a9 2010 "
				+ "Example Vendor Corp")) {
			bIsValidLoginInfo = true;
		}
		
		// Condition for successful authenticity of the header received
		if (bIsValidIdentity && bIsValidLoginInfo) {
			if (lCrc == lHeaderChecksum) {
				bIsValidHeader = true;
			}
		}
		
		return bIsValidHeader;
	}

}
