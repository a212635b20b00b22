package com.ralsavex.wizcamera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 前后摄像头
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Facing {
}
