/*
 * Declares a conversion from a dp value to a whole pixel count.
 */
package com.ralsavex.util.interf;

public interface DimensionConverter {

    int dp2px(float dp);
}
