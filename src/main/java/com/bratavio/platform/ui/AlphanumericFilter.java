/*
 * Rejects an edit when any inserted character is not a letter, digit, '+' or '-', by returning an
 * empty replacement. Returning null keeps the input as typed.
 */
package com.bratavio.platform.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericFilter implements InputFilter {
	final InputValidator validator;

	AlphanumericFilter(InputValidator validator) {
		this.validator = validator;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != '+' && source.charAt(i) != '-') {
				// One bad character drops the whole inserted chunk, so pasting "a b" inserts
				// nothing.
				return "";
			}
		}
		return null;
	}
}
