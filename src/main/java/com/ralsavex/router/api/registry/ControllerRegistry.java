/*
 * Tracks which controllers are known, mapping each controller name to its id. A name can be
 * recorded before its id is known: addName stores an empty string as the id, and a later
 * addController with the same name replaces it.
 */
package com.ralsavex.router.api.registry;

import android.text.TextUtils;

import com.ralsavex.router.api.bean.ControllerBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * controller 信息注册表
 */
public class ControllerRegistry {

    private static volatile ControllerRegistry instance;

    /**
     * key 为 controller 名称
     * value 为 controller id
     */
    private final ConcurrentHashMap<String, String> idsByName = new ConcurrentHashMap<>();

    private ControllerRegistry() {
    }

    public static ControllerRegistry getInstance() {
        if (instance == null) {
            synchronized (ControllerRegistry.class) {
                if (instance == null) {
                    instance = new ControllerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * containsValue scans every entry, so the cost grows with the number of controllers; empty ids
     * return false without a lookup.
     */
    public boolean containsId(String id) {
        if (!TextUtils.isEmpty(id)) {
            synchronized (this) {
                return idsByName.containsValue(id);
            }
        }
        return false;
    }

    public boolean containsName(String controllerName) {
        if (!TextUtils.isEmpty(controllerName)) {
            synchronized (this) {
                return idsByName.containsKey(controllerName);
            }
        }
        return false;
    }

    /**
     * Beans that fail ControllerBean.isValid are ignored; a valid bean overwrites any id,
     * including a placeholder, stored for its name.
     */
    public void addController(ControllerBean controllerBean) {
        if (!ControllerBean.isValid(controllerBean)) {
            return;
        }
        synchronized (this) {
            idsByName.put(controllerBean.getControllerName(), controllerBean.getId());
        }
    }

    public void addName(String controllerName) {
        if (TextUtils.isEmpty(controllerName)) {
            return;
        }
        // The lock makes the containsKey check and put one step, so a concurrent addController
        // cannot be overwritten by the placeholder.
        synchronized (this) {
            if (!idsByName.containsKey(controllerName)) {
                idsByName.put(controllerName, "");
            }
        }
    }

    /**
     * Only the name is used as the key, so the entry is removed whatever id it currently holds.
     */
    public void removeController(ControllerBean controllerBean) {
        if (!ControllerBean.isValid(controllerBean)) {
            return;
        }
        synchronized (this) {
            idsByName.remove(controllerBean.getControllerName());
        }
    }

}
