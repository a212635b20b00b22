/*
 * Marker annotation for types; subclasses inherit it, and it is recorded in class files but not
 * kept by the runtime for reflection.
 */
package com.ralsavex.base.abtest;

import android.support.annotation.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
@Keep
public @interface ABTestSet {
}
