package com.bratavio.websec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes the web security engine files in the formats ParentalControlStore and WebSecChecker read, and
 * the URL-filter SDK stand-in's table ctcat.txt. Run main to write the default set shipped in
 * src/main/assets/engine (copied to the engine path at start), with ctcat.txt in src/main/assets/websec
 * (copied to the files folder, where the SDK stand-in reads it).
 */
public class WebSecFixtures {

	static final int[] IDS = { 2, 3, 10, 11, 12 };

	static final String[] NAMES = { "Malware", "Phishing", "Adult", "Gambling", "Games" };

	public static void main(String[] args) throws IOException {
		write(new File("src/main/assets/engine"));
		Files.move(new File("src/main/assets/engine/ctcat.txt").toPath(), new File("src/main/assets/websec/ctcat.txt").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	static void write(File dir) throws IOException {
		dir.mkdirs();
		// Server address at 0 (this machine), licence key at 260 (none: the SDK stand-in needs none).
		byte[] cnf = new byte[360];
		put(cnf, 0, "127.0.0.1".getBytes("ISO-8859-1"));
		withHeader(dir, "wccnf.dat", cnf);

		// Each category maps one SDK id, 100 + its own id.
		byte[] map = new byte[2 + 606 * IDS.length];
		put(map, 0, ByteConverter.shortToBytes((short) IDS.length));
		StringBuilder table = new StringBuilder();
		for (int i = 0; i < IDS.length; i++) {
			int o = 2 + 606 * i;
			put(map, o, ByteConverter.shortToBytes((short) IDS[i]));
			put(map, o + 2, NAMES[i].getBytes("UTF-16LE"));
			put(map, o + 202, (NAMES[i] + " sites").getBytes("UTF-16LE"));
			put(map, o + 602, ByteConverter.shortToBytes((short) 1));
			put(map, o + 604, ByteConverter.shortToBytes((short) (100 + IDS[i])));
		}
		withHeader(dir, "wcmap.dat", map);

		byte[] pctl = pctl(new int[] { 12 }, new int[] { 10, 11 }, new int[] { 2, 3 });
		withHeader(dir, "pctl.dat", pctl);
		withHeader(dir, "def_pctl.dat", pctl);
		withHeader(dir, "bpintwl.dat", patterns("good.badsite.test/"));
		withHeader(dir, "pcintwl.dat", patterns("*school.casino.test"));

		// sigphsu.inx: sum of the stored url bytes, count, then 252-byte records.
		String[][] bp = { { "Test.Trojan.A", "malware.test/dl/" }, { "Test.Virus.B", "virus.test/" } };
		byte[] inx = new byte[8 + 252 * bp.length];
		long sum = 0;
		for (int i = 0; i < bp.length; i++) {
			shift(inx, 8 + 252 * i, bp[i][0], 60);
			sum += shift(inx, 58 + 252 * i, bp[i][1], 3);
		}
		put(inx, 0, ByteConverter.intToBytes((int) sum));
		put(inx, 4, ByteConverter.intToBytes(bp.length));
		Files.write(new File(dir, "sigphsu.inx").toPath(), inx);

		// apshdata.dat: signature and count, then 528-byte records, all nibble-swapped.
		String[] ap = { "phish.test/", "bank-login.test/secure" };
		byte[] aps = new byte[20 + 528 * ap.length];
		put(aps, 0, "QHAP".getBytes("ISO-8859-1"));
		put(aps, 4, ByteConverter.intToBytes(ap.length));
		for (int i = 0; i < ap.length; i++) {
			put(aps, 20 + 528 * i, ap[i].getBytes("ISO-8859-1"));
		}
		for (int i = 0; i < aps.length; i++) {
			aps[i] = (byte) ((aps[i] & 0xFF) >> 4 | aps[i] << 4);
		}
		Files.write(new File(dir, "apshdata.dat").toPath(), aps);

		Files.write(new File(dir, "ctcat.txt").toPath(), ("badsite.test 102\nfakebank.test 103\n"
				+ "adult.test 110\ncasino.test 111\ngames.test 112\n").getBytes("ISO-8859-1"));
	}

	/** Ciphers body and writes it after the header "WSCF", copyright text and CRC of the stored body. */
	static void withHeader(File dir, String name, byte[] body) throws IOException {
		byte[] stored = XorCipher.encrypt(body, 167);
		byte[] file = new byte[88 + stored.length];
		put(file, 0, "WSCF".getBytes("ISO-8859-1"));
		put(file, 4, "Copyright \u00a9 2010 Example Vendor Corp".getBytes("ISO-8859-1"));
		long crc = new Crc32().update(stored, stored.length, 0xFFFFFFFFL) ^ 0xFFFFFFFFL;
		put(file, 84, ByteConverter.intToBytes((int) crc));
		put(file, 88, stored);
		Files.write(new File(dir, name).toPath(), file);
	}

	/** 10 + 254-byte blocks with the allowed, blocked and hidden counts at 81, then the ids. */
	static byte[] pctl(int[]... lists) {
		byte[] body = new byte[264 + 2 * (lists[0].length + lists[1].length + lists[2].length)];
		int o = 264;
		for (int i = 0; i < 3; i++) {
			put(body, 81 + 2 * i, ByteConverter.shortToBytes((short) lists[i].length));
			for (int id : lists[i]) {
				put(body, o, ByteConverter.shortToBytes((short) id));
				o += 2;
			}
		}
		return body;
	}

	private static byte[] patterns(String... urls) throws IOException {
		byte[] body = new byte[4 + 256 * urls.length];
		put(body, 0, ByteConverter.intToBytes(urls.length));
		for (int i = 0; i < urls.length; i++) {
			put(body, 4 + 256 * i, urls[i].getBytes("ISO-8859-1"));
		}
		return body;
	}

	/** Stores text at offset o with every byte raised by n; returns the sum of the stored bytes. */
	private static long shift(byte[] b, int o, String text, int n) {
		long sum = 0;
		for (char c : text.toCharArray()) {
			b[o] = (byte) (c + n);
			sum += b[o++] & 0xFF;
		}
		return sum;
	}

	private static void put(byte[] dst, int offset, byte[] src) {
		System.arraycopy(src, 0, dst, offset, src.length);
	}
}
