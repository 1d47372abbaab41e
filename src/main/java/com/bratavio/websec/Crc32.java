package com.bratavio.websec;

/**
 * Implements the CRC-32 algorithm.
 */
class Crc32 {

	/**
	 * CRC look up table for byte-by-byte computation.
	 */
	private long[] crcTable = new long[256];

	/**
	 * Constructor. Calls private member function buildTable() to initialize
	 * crcTable.
	 */
	Crc32() {
		buildTable();
	}

	/**
	 * Initializes CRC look up table crcTable[].
	 */
	private void buildTable() {
		// Denotes the polynomial used for CRC computation
		long iPolynomial = 0xEDB88320L;

		for (int iIndex = 0; iIndex < 256; iIndex++) {

			long lSmall = iIndex;

			for (int iPtr = 8; iPtr > 0; iPtr--) {

				lSmall = ((1 & lSmall) != 0 ? iPolynomial ^ (lSmall >> 1)
						: lSmall >> 1);

			}

			crcTable[iIndex] = 0xFFFFFFFFL & lSmall;
		}
	}

	/**
	 * Performs a byte-by-byte computation for a given array of bytes.
	 * 
	 * @param bBufString
	 *            Specifies the byte buffer for which CRC should be computed.
	 * @param iLength
	 *            Specifies the number of bytes of bBufString to process.
	 * @param sCrc
	 *            Initial CRC.
	 * @return crc, or 0 for a null buffer.
	 * 
	 */
	long update(byte bBufString[], int iLength, long sCrc) {
		long lCrc = 0;

		// validate the string buffer
		if (null != bBufString) {
			lCrc = sCrc;

			for (int iPtr = 0; iPtr < iLength; iPtr++) {

				// Compute Crc
				lCrc = crcTable[(int) ((lCrc ^ bBufString[iPtr]) & 255)]
						^ (lCrc >> 8);
			}

			// Masking
			lCrc = 0xFFFFFFFFL & lCrc;
		}

		return lCrc;
	}

	/**
	 * Performs a character-by-character computation for a given String.
	 * 
	 * @param sBufString
	 *            Specifies the String for which CRC should be computed.
	 * @return crc
	 */
	long compute(String sBufString) {
		long lCrc = 0;

		// validate the string buffer
		if (null != sBufString) {

			// Length of sBufString in characters.
			long lStrLength = sBufString.length();

			// Initialize CRC
			lCrc = 0xFFFFFFFFL;

			// Character-by-character computation
			for (int iIndex = 0; iIndex < (int) lStrLength; iIndex++) {
				lCrc = crcTable[(int) ((lCrc ^ sBufString.charAt(iIndex)) & 255)]
						^ (lCrc >> 8);
			}

			// Final XOR
			lCrc = lCrc ^ 0xFFFFFFFFFFFFFFFFL;

			// Masking
			lCrc = (0xFFFFFFFFL & lCrc);
		}

		return lCrc;

	}
}
