/*
 * Declares conversions from strings, arbitrary objects and boxed wrappers to double, int, long and
 * boolean. Several overloads take a default value supplied by the caller.
 */
package com.ralsavex.util.interf;

public interface NumberParser {

    double parseDouble(String value);

    int parseInt(String value);

    int toInt(Object obj);

    double parseDoubleOrDefault(String str, double def);

    int parseInt(String value, int defaultInt);

    long parseLong(String str, long defaultValue);

    boolean parseBoolean(Boolean value, boolean defaultValue);

    int unboxInt(Integer integer);

    long unboxLong(Long aLong);
}
