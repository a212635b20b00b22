/*
 * Field annotation describing one A/B test's key, description, candidate values and default. CLASS
 * retention keeps it in class files, but runtime reflection cannot read it.
 */
package com.ralsavex.base.abtest;

import android.support.annotation.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
@Documented
@Inherited
public @interface ABTest {
    String key(); // 必填

    String desc() default DEFAULT_NULL_STRING; // 可选

    String[] candidates() default {}; // 可选

    String defaultValue() default DEFAULT_NULL_STRING; // 可选

    /**
     * Sentinel marking desc and defaultValue as unset, since an annotation member cannot default
     * to null.
     */
    String DEFAULT_NULL_STRING = "DEFAULT_NULL_STRING";
}
