/*
 * Tags a method with three strings kept at runtime, which ActionManager reads by reflection to
 * build the key that calls that method.
 */
package com.ralsavex.check.common.util.action;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface Action {
    String tradeLine();

    String pageType();

    String actionName();
}
