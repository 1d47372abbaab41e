package com.bratavio.platform.callblock;

import com.bratavio.platform.util.DateUtils;

public final class NumberFormatter {
	
	/**
	 * Output keeps input order; a null array throws.
	 */
	public static final String[] formatAll(long[] timeStamps) {
		final int length = timeStamps.length;
		String[] number = new String[length];
		for(int i = 0; i < number.length; i++)
			number[i] = DateUtils.formatDate(timeStamps[i], 2);
		return number;
	}
}
