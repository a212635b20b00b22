/*
 * Sends log calls to CrashReport as caught exceptions: info wraps the tag and message in a new
 * Throwable, and error wraps the given throwable with the tag as its message. A failure while
 * posting is logged through LogUtil instead of being thrown.
 */
package com.ralsavex.util.device;

import android.support.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.ralsavex.lib.log.util.LogUtil;
import com.ralsavex.util.interf.Logger;

final class ExceptionReporter implements  Logger {
	@Override
	public void info(@NonNull String tag, String msg) {
		try {
			CrashReport.postCatchedException(new Throwable(tag + " post message " + msg));
		} catch (Throwable throwable) {
			LogUtil.logError("postCatchException", throwable);
		}
	}

	@Override
	public void error(@NonNull String tag, Throwable throwable) {
		try {
			CrashReport.postCatchedException(new Throwable(tag, throwable));
		} catch (Throwable postThrow) {
			LogUtil.logError("postCatchException", postThrow);
		}
	}
}
