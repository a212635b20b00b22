package com.ralsavex.base.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要指定权限集合的目标（Activity、Fragment），注解在该目标类或方法上。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Permission {

	/**
	 * @return 需要检查的权限集合
	 */
	PermissionItem[] items() default {};
}
