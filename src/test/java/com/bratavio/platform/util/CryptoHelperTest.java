package com.bratavio.platform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class CryptoHelperTest {

	private static final String TEXT = "{\"record\":\"a long enough line that plain Base64 would wrap it\"}\n";

	@Test
	public void stringsAndBytesRoundTripWithTheSameKeyString() throws Exception {
		String line = new CryptoHelper("key", 1).encryptString(TEXT);
		assertFalse(line.contains("\n"));
		assertEquals(TEXT, new CryptoHelper("key", 2).decryptString(line));
		byte[] data = TEXT.getBytes("UTF-8");
		byte[] sealed = new CryptoHelper("key", 1, 2).encryptBytes(data);
		assertArrayEquals(data, new CryptoHelper("key", 2, 2).decryptBytes(sealed));
		try {
			assertFalse(Arrays.equals(data, new CryptoHelper("other", 2, 2).decryptBytes(sealed)));
		} catch (java.security.GeneralSecurityException expected) {
		}
		assertNotEquals(CryptoHelper.newRandomKey(), CryptoHelper.newRandomKey());
	}

	@Test
	public void streamsRoundTripAndAreClosed() throws Exception {
		Closing plain = new Closing(TEXT.getBytes("UTF-8"));
		ClosingOut sealed = new ClosingOut();
		CryptoHelper.encryptStream("key", plain, sealed);
		assertTrue(plain.closed && sealed.closed);
		Closing in = new Closing(sealed.toByteArray());
		ClosingOut out = new ClosingOut();
		CryptoHelper.decryptStream("key", in, out);
		assertTrue(in.closed && out.closed);
		assertEquals(TEXT, out.toString("UTF-8"));
	}

	static class Closing extends ByteArrayInputStream {
		boolean closed;

		Closing(byte[] b) {
			super(b);
		}

		public void close() throws IOException {
			closed = true;
		}
	}

	static class ClosingOut extends ByteArrayOutputStream {
		boolean closed;

		public void close() throws IOException {
			closed = true;
		}
	}
}
