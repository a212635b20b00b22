/*
 * Class-level marker read by reflection at runtime; @Inherited makes subclasses of an annotated
 * class report the same module and controller.
 */
package com.ralsavex.router.api.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose {@link ApiMethod}s answer requests to {@code module/controller/action}.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiController {

    String module();

    String controller();
}
