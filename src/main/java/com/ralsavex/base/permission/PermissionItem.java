package com.ralsavex.base.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义一个权限item作为数组加入{@link Permission#items()}中。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionItem {

	/**
	 * @return 权限的描述，默认为空
	 */
	String description() default "";

	/**
	 * @return 拒绝该权限时是否阻塞，默认为true
	 */
	boolean block() default true;
}
