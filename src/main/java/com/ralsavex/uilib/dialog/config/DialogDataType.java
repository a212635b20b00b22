/*
 * Class-level annotation carrying one required name string. Runtime retention keeps it readable
 * through reflection, and it can mark types only.
 */
package com.ralsavex.uilib.dialog.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the dialog token a presenter serves (the token it is registered under in DialogRegistry).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DialogDataType {
    String name();
}
