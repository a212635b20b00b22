package com.ralsavex.wizcamera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 闪光灯模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Flash {
}
