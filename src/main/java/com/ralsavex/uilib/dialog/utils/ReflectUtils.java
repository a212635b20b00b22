/*
 * Looks up a method's parameter types by name alone, walking from the given class up its
 * superclass chain.
 */
package com.ralsavex.uilib.dialog.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Parameter types of the first method of that name declared by the class (or else by one of
     * its superclasses); an empty array when there is none.
     */
    public static Class<?>[] getParameterTypes(Class<?> clazz, String methodName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // getDeclaredMethods includes private methods but returns them in no particular order,
            // so with overloads it is unspecified which one is matched first.
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName)) {
                    return method.getParameterTypes();
                }
            }
        }
        return new Class<?>[0];
    }
}
