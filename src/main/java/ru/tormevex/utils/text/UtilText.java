package ru.tormevex.utils.text;

import android.text.TextUtils;

/**
 * Null-safe text checks.
 */
public class UtilText {

	/**
	 * @return true for null, empty or whitespace-only text
	 */
	public static boolean isBlank(CharSequence text) {
		return text == null || TextUtils.getTrimmedLength(text) == 0;
	}

	public static boolean isNotBlank(CharSequence text) {
		return !isBlank(text);
	}

	/**
	 * @return true for the letters a-z and A-Z only
	 */
	public static boolean isLatinLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * Whether newValue differs from oldValue; null, empty and blank text all count as no value.
	 */
	public static boolean isNewValue(String oldValue, String newValue) {
		if (isBlank(oldValue)) {
			return isNotBlank(newValue);
		}
		return !oldValue.equals(newValue);
	}
}
