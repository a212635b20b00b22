package com.ralsavex.checkorder.base.state;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动保存字段的注解标记
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ZZAutoSave {
    /**
     * 字段名
     *
     * @return {@link String}
     */
    String name() default "";
}
