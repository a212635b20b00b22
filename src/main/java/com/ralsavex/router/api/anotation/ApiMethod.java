/*
 * Method marker kept at runtime so the handler can be found by reflection; workThread is false
 * unless set.
 */
package com.ralsavex.router.api.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an {@link ApiController} that answers {@code action}; workThread runs it off
 * the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethod {

    String action();

    boolean workThread() default false;
}
