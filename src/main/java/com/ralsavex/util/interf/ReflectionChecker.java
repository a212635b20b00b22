/*
 * Deprecated contract that decides, for a reflected Method, whether it should run on the main
 * thread.
 */
package com.ralsavex.util.interf;

import java.lang.reflect.Method;

@Deprecated
public interface ReflectionChecker {

    boolean shouldRunOnMainThread(Method m);
}
