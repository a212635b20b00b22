package com.ralsavex.wizcamera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 对焦模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Focus {
}
