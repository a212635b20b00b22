/*
 * Holds one registered handler: the controller object, its reflected Method, and a flag that sends
 * the call to a worker thread instead of the main thread. Equality and hashing use the
 * controller's identity rather than its own equals. Two distinct controllers that compare equal
 * therefore stay separate entries, while registering the same controller and method twice yields
 * equal infos.
 */
package com.ralsavex.router.api.bean;

import java.lang.reflect.Method;

/**
 * One registered ApiMethod: the controller object, the method and whether it runs off the main
 * thread. Two infos are equal when they name the same object and method.
 */
public class MethodInfo {

    private Object object;
    private Method method;
    private boolean workThread;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public boolean isWorkThread() {
        return workThread;
    }

    public void setWorkThread(boolean workThread) {
        this.workThread = workThread;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MethodInfo)) {
            return false;
        }
        MethodInfo other = (MethodInfo) o;
        // Reference comparison on object matches the identity hash below, and a null method equals
        // only another null method.
        return object == other.object && (method == null ? other.method == null : method.equals(other.method));
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(object) * 31 + (method == null ? 0 : method.hashCode());
    }
}
