/*
 * Rejects an inserted chunk that contains any whitespace character by returning an empty
 * replacement. Returning null accepts the chunk unchanged. UiHelper.addWhitespaceFilter appends it
 * after a field's existing filters.
 */
package com.bratavio.platform.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class WhitespaceFilter implements InputFilter {
	final InputValidator validator;

	WhitespaceFilter(InputValidator validator) {
		this.validator = validator;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (Character.isWhitespace(source.charAt(i))) {
				return "";
			}
		}
		return null;
	}
}
