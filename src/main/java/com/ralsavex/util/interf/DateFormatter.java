/*
 * Declares one method that turns a time value into text using a caller-given pattern.
 */
package com.ralsavex.util.interf;

public interface DateFormatter {

    public String formatDate(long time, String format);

}
