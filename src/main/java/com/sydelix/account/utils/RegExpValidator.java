/*
 * Matches whole strings with matches(), so "12a" is not a number; null gives false, and an empty
 * string fails both patterns.
 */
package com.sydelix.account.utils;

import java.util.regex.Pattern;

public class RegExpValidator {
	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	public static boolean IsNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
