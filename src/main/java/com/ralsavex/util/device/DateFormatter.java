/*
 * Formats a millisecond timestamp with a SimpleDateFormat built on each call from the given
 * pattern, using the default locale and time zone.
 */
package com.ralsavex.util.device;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DateFormatter implements  com.ralsavex.util.interf.DateFormatter {
	@Override
	public String formatDate(long stamp, String formatter) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
		return simpleDateFormat.format(new Date(stamp));
	}
}
