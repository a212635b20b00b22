/*
 * Returns an object for a request-definer interface, bound to a form request entity through
 * setEntity. get first looks for an implementation class mapped to the interface, and the branch
 * taken depends on that lookup. With no mapped class, it instantiates the given class itself as an
 * IRequestDefinerImpl. With a mapped class, it instantiates that class instead.
 */
package com.ralsavex.netcontroller.define;

import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.interfaces.IRequestDefiner;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;

import java.util.HashMap;

/**
 * 请求获取器
 */

@SuppressWarnings("unchecked")
public class RequestGetter {

    // 解口和代理类的映射缓存
    private static HashMap<Class<? extends IRequestDefiner>, Class<? extends IRequestDefinerImpl>> cacheProxy = new HashMap<>();

    /**
     * 获取请求解口
     * @param clazz 请求解口
     * @param reqEntity 请求实体
     * @return 实体
     */
    public static <T extends  IRequestDefiner> T get(Class<T> clazz, FormRequestEntity reqEntity) {
        // With no mapped class, clazz must have an accessible no-arg constructor and also
        // implement IRequestDefinerImpl. A reflection failure is only printed, and control falls
        // through to the next check instead of returning.
        if (cacheProxy.get(clazz) == null) {
            try {
                return (T) ((IRequestDefinerImpl) clazz.newInstance()).setEntity(reqEntity);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (cacheProxy.get(clazz) != null) {
            try {
                return (T) cacheProxy.get(clazz).newInstance().setEntity(reqEntity);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Reached when neither instantiation returned, including after a caught reflection
        // exception.
        throw new IllegalStateException("没有找到解口的实现类，是否添加了注解?" + clazz.getName());
    }
}
