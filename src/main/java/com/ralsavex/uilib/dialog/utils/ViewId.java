/*
 * Runtime-visible annotation for fields or types that gives a view id and whether that view needs
 * a click listener, false by default.
 */
package com.ralsavex.uilib.dialog.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface ViewId {
    //id
    int id() ;
    //是否需要点击事件
    boolean needClickListener() default false;
}
