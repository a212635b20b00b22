/*
 * Kept at run time on both classes and fields; name defaults to empty and checkSuper to false, so
 * a bare annotation takes the field name and skips superclasses.
 */
package com.ralsavex.zzrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a class: its annotated fields take route parameters (checkSuper also walks superclasses of
 * the same package). On a field: the parameter name, the field name when empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface RouteParam {

    String name() default "";

    boolean checkSuper() default false;
}
