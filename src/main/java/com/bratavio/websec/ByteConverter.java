package com.bratavio.websec;

/**
 * Class to convert little-endian bytes to integer/long values, also
 * to convert integer/short to bytes type.
 *   
 */
class ByteConverter {
	
	/**
	 * Returns the respective integer value of given byte array.
	 * 
	 * @param iBytes
	 *            the byte[] containing the byte array.
	 * @return the respective integer value, or -1 for a null array.
	 *           
	 */
	static int bytesToInt(byte[] iBytes) {
		int iRetValue = -1;
		
		if (null != iBytes) {
			iRetValue = 0;
			
			for (int iIndex = iBytes.length - 1; iIndex >= 0; iIndex--) {
				
				iRetValue = iRetValue | (0x000000FF & iBytes[iIndex]);
				
				if (0 == iIndex) {
					break;
				}
				
				iRetValue = iRetValue << 8;
			}
		}
		
		return iRetValue;				
	}
	
	/**
	 * Returns the respective long value of given byte array.
	 * 
	 * @param sBytes
	 *            the byte[] containing the byte array.
	 * @return the respective long value, or -1 for a null array.
	 *           
	 */
	static long bytesToLong(byte[] sBytes) {
		long sRetValue = -1;
		
		if (null != sBytes) {
			sRetValue = 0;
			
			for (int iIndex = sBytes.length - 1; iIndex >= 0; iIndex--) {
				
				sRetValue = sRetValue | (0x00000000000000FF & sBytes[iIndex]);
				
				if (0 == iIndex) {
					break;
				}
				
				sRetValue = sRetValue << 8;
			}
		}
		
		return sRetValue;				
	}
	
	/**
	 * Returns the respective byte array of given short value.
	 * 
	 * @param sShort
	 *            the short value to be converted.
	 * @return the respective byte array.
	 *            
	 */
	static byte[] shortToBytes(short sShort) {
		byte[] bRetBytes = new byte[2];
		bRetBytes[0] = (byte) (sShort & 0x000000FF);
		bRetBytes[1] = (byte) ((sShort & 0x0000FF00) >> 8);
		return bRetBytes;
	}
	
	/**
	 * Returns the respective byte array of given integer value.
	 * 
	 * @param iInt
	 *            the integer value to be converted.
	 * @return the respective byte array.
	 *           
	 */
	static byte[] intToBytes(int iInt) {
		byte[] bRetBytes = new byte[4];
		bRetBytes[0] = (byte) (iInt & 0x000000FF);
		bRetBytes[1] = (byte) ((iInt & 0x0000FF00) >> 8);
		bRetBytes[2] = (byte) ((iInt & 0x00FF0000) >> 16);
		bRetBytes[3] = (byte) ((iInt & 0xFF000000) >> 24);		
		return bRetBytes;
	}
}
