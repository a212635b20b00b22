package com.ralsavex.util.interf;

/**
 * 标记接口
 */

public interface Marker {
}
