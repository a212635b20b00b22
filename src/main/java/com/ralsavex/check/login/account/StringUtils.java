/*
 * Null and emptiness checks for text, some of which also count the four-character text "null" as
 * empty. Also includes a six-digit zip-code check and phone-number masking.
 */
package com.ralsavex.check.login.account;

import android.support.annotation.Nullable;

import java.util.regex.Pattern;

public final class StringUtils {
	
	public static boolean isNullOrEmptyLiteral(@Nullable String value) {
		return value == null || value.isEmpty() || value.equals("null");
	}

	public static boolean isEmpty(CharSequence value) {
		return isEmptyOr(value, false);
	}

	public static boolean isEmptyOr(CharSequence value, boolean orLiteralNull) {
		// For a CharSequence that is not a String, such as a StringBuilder, equals("null")
		// compares identity, so only String values match the literal.
		return value == null || value.length() == 0 || (orLiteralNull && value.equals("null"));
	}
	
	public static boolean isEqualOrBothEmpty(@Nullable CharSequence value0, @Nullable CharSequence value1) {
        // True for the same reference, for any mix of null and empty (so null equals ""), or for
        // equal values.
        return (value0 == value1) || (isEmpty(value0) && isEmpty(value1)) || (value0 != null && value1 != null && value0.equals(value1));
    }

	/**
	 * A standard China ZIP_CODE consist of six digits.
	 */
	public static boolean isZipCode(String value) {
		// Needs exactly six digits: "100080" passes and "10008" fails. Null input throws
		// NullPointerException from matcher.
		return Pattern.compile("(^[0-9][0-9]{5}$)").matcher(value).matches();
	}
	
	public static boolean isNotEmpty(CharSequence value) {
		return !isEmpty(value);
	}
	
	/**
	 * Keeps the first three characters, puts repeat four times in place of characters 3 to 6, and
	 * keeps the rest, so "13812345678" with "*" becomes "138****5678". Input shorter than 7
	 * characters is returned unchanged, and null gives "".
	 */
	public static String maskWith(String number, String repeat) {
		//原始手机号
		if(number == null) {
			return "";
		}
		if (number.length() < 7) {
			return number;
		}
		return number.substring(0, 3) + repeat + repeat + repeat + repeat + number.substring(7);
	}
	public static String maskStars(String mobile) {
		return maskWith(mobile, "*");
	}
}
