package com.bratavio.websec;

/**
 * WebSecChecker algorithm to encrypt and decrypt the data buffer.
 */
class XorCipher {
	
	/**
	 * Encrypts the input byte buffer.
	 * 
	 * @param bBuffer
	 *            the plain text to encrypt.
	 * @param iHeaderBuffer
	 *            the xor key.
	 * @return the encrypted byte[].
	 */
	static byte[] encrypt(byte[] bBuffer, int iHeaderBuffer) {
		
		byte[] bCipherText;
		
		// Check if the buffer is null.
		if (null == bBuffer) {
			return null;
		}
		
		/*
		 * Perform Encryption.
		 */
		bCipherText = new byte[bBuffer.length];
		
		// Perform the operation for every placement of byte of the buffer. 
		for (int iIndex = 0; iIndex < bBuffer.length; iIndex++) {
			
			bCipherText[iIndex] = XorCipher.encryptByte(bBuffer[iIndex],
					iHeaderBuffer);
		}
		
		return bCipherText;
	}

	/**
	 * Encrypts single byte value.
	 * 
	 * @param bPlainText
	 *            the byte value to be encrypted.
	 * @param iKey
	 *            the xor key.
	 * @return the encrypted byte.
	 */
	static byte encryptByte(byte bPlainText, int iKey) {
		
		// Adds the squared key, then XORs with the key modulo 32.
		byte bEncrypted = 
			(byte) ((iKey * iKey + bPlainText) ^ (iKey % 32));
		
		return bEncrypted;
	}
	
	/**
	 * Decrypts the input byte buffer.
	 * 
	 * @param bBuffer
	 *            the buffer to decrypt.
	 * @param iHeaderBuffer
	 *            the xor key.
	 * @return the decrypted byte[].
	 */
	static byte[] decrypt(byte[] bBuffer, int iHeaderBuffer) {
		
		byte[] bPlainText;
		
		// Check if the buffer is null.
		if (null == bBuffer) {
			return null;
		}
		
		/*
		 * Perform Decryption.
		 */
		bPlainText = new byte[bBuffer.length];
		
		// Perform the operation for every placement of byte of the buffer.
		for (int iIndex = 0; iIndex < bBuffer.length; iIndex++) {
			
			bPlainText[iIndex] = XorCipher.decryptByte(bBuffer[iIndex],
					iHeaderBuffer);
		}
		
		return bPlainText;
	}
	
	/**
	 * Decrypts single byte value.
	 * 
	 * @param bCipherText
	 *            the byte value to be decrypted.
	 * @param iKey
	 *            the encryption key.
	 * @return the decrypted byte.
	 */
	static byte decryptByte(byte bCipherText, int iKey) {
		
		// XORs with the key modulo 32, then subtracts the squared key.
		byte bDecrypted = (byte) (((iKey % 32) ^ bCipherText) - iKey * iKey);
		
		return bDecrypted;
	
	}
}
