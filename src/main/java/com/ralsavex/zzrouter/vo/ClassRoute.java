/*
 * Holds the route fields plus an int type and a target Class. Both setters return this, so they
 * chain with the inherited RouteBase setters.
 */
package com.ralsavex.zzrouter.vo;

/**
 * Description : 类相关路由
 * <p>用于获取类对象时的路由参数</p>
 */
public class ClassRoute extends RouteBase<ClassRoute> {

    private int type;
    private Class targetClass;

    public int getType() {
        return type;
    }

    public ClassRoute setType(int type) {
        this.type = type;
        return this;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public ClassRoute setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
        return this;
    }
}
