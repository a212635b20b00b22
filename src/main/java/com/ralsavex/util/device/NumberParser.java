/*
 * Turns nullable wrappers, strings and objects into primitives without throwing. Null, empty or
 * unparseable input falls back to a default, and a parse failure prints its stack trace first.
 */
package com.ralsavex.util.device;

/**
 * NumberParser 数字解析器,把字符串和包装类型转换为基本类型
 */
final class NumberParser implements com.ralsavex.util.interf.NumberParser {

    /**
     * A null number gives -1, the default the one-argument unboxLong and unboxInt pass to their
     * two-argument overloads.
     */
    @Override
    public long unboxLong(Long number) {
        return unboxLong(number, -1);
    }

    public long unboxLong(Long number, long defaultValue) {
        return number != null ? number : defaultValue;
    }

    @Override
    public int unboxInt(Integer number) {
        return unboxInt(number, -1);
    }

    public int unboxInt(Integer number, int defaultValue) {
        return number != null ? number : defaultValue;
    }

    /**
     * Long.parseLong does not trim, so " 12" returns defaultValue, as does any value outside the
     * long range.
     */
    @Override
    public long parseLong(String strVal, long defaultValue) {
        if (strVal == null || strVal.length() == 0) {
            return defaultValue;
        }
        long result = defaultValue;
        try {
            result = Long.parseLong(strVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public double parseDouble(String strVal) {
        return parseDoubleOrDefault(strVal, 0d);
    }


    /**
     * Unlike the integer parsers, Double.parseDouble ignores surrounding whitespace and accepts
     * "1e3" and "NaN"; parseDouble passes 0.0 as the default.
     */
    @Override
    public double parseDoubleOrDefault(String strVal, double defaultValue) {
        if (strVal == null || strVal.length() == 0) {
            return defaultValue;
        }
        double result = defaultValue;
        try {
            result = Double.parseDouble(strVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 for null, empty or invalid text; "2147483648" overflows int and also gives 0.
     */
    @Override
    public int parseInt(String strVal) {
        if (strVal == null || strVal.length() == 0) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(strVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int parseInt(String strVal, int defaultValue) {
        if (strVal == null || strVal.length() == 0) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Integer.parseInt(strVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only an Integer instance is read; a Long 5L or a String "5" both return 0.
     */
    @Override
    public int toInt(Object object) {
        if (object == null || !(object instanceof Integer)) {
            return 0;
        }
        int value = 0;
        try {
            value = (int) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 如果value不为空则返回value否则返回defaultValue
     */
    @Override
    public boolean parseBoolean(Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

}
