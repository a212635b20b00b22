/*
 * Kept at run time on classes, so the three route segments of a page can be read from the class by
 * reflection.
 */
package com.ralsavex.zzrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Route of a page: {@code <scheme>://jump/<tradeLine>/<pageType>/<action>}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {

    String tradeLine();

    String pageType();

    String action();
}
