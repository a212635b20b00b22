/*
 * Annotation kept at runtime so reflection can read it, and allowed only on methods. Its single
 * element, isMainThread, is false when omitted.
 */
package com.ralsavex.util.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>注解 将方法执行在指定工作线程上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RunWorkThread {
    boolean isMainThread() default false;
}
