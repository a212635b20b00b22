/*
 * Holds connected remote ApiMainService instances in a two-level map keyed first by module and
 * then by controller name. Every method is synchronized on the singleton, so lookups never see a
 * module map halfway through being created or removed. addService creates a module's inner map on
 * first use and removeService deletes it once its last controller is gone.
 */
package com.ralsavex.router.api.registry;

import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.router.api.ApiMainService;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程服务注册表
 */
public class ServiceRegistry {

    private static volatile ServiceRegistry instance;

    /**
     * Outer key is the module, inner key the controller; an inner map is never left empty after
     * removeService.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, ApiMainService>> servicesByModule = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 获取指定api
     */
    public synchronized ApiMainService getService(String module, String controller) {
        // Both keys are required; an empty one returns null rather than searching.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(controller)) {
            return null;
        }
        ConcurrentHashMap<String, ApiMainService> controllerServices = servicesByModule.get(module);
        if (controllerServices != null && !controllerServices.isEmpty()) {
            return controllerServices.get(controller);
        }
        return null;
    }

    /**
     * 根据 controller 名，查找 api
     */
    public synchronized ApiMainService findService(String controller) {
        if (TextUtils.isEmpty(controller)) {
            return null;
        }
        Collection<ConcurrentHashMap<String, ApiMainService>> moduleList = servicesByModule.values();
        if (moduleList == null || moduleList.isEmpty()) {
            return null;
        }
        for (ConcurrentHashMap<String, ApiMainService> item : moduleList) {
            if (item.containsKey(controller)) {
                return item.get(controller);
            }
        }
        return null;
    }

    public synchronized Collection<ApiMainService> getServices(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        ConcurrentHashMap<String, ApiMainService> controllerServices = servicesByModule.get(module);
        if (controllerServices != null && !controllerServices.isEmpty()) {
            // Returns the inner map's live values view, which changes as services are later added
            // or removed for this module.
            return controllerServices.values();
        }
        return null;
    }

    /**
     * 注册模块的 api
     */
    public synchronized void addService(String module, String controller, ApiMainService service) {
        // An empty module or controller or a null service is ignored; an existing entry for the
        // same pair is replaced.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(controller) || service == null) {
            return;
        }
        Logger.logf("API ROUTER: add connected api service, service:%s", controller);
        ConcurrentHashMap<String, ApiMainService> controllerServices = servicesByModule.get(module);
        if (controllerServices == null) {
            // Created inside the synchronized method, so two concurrent first registrations for
            // one module cannot each install a separate inner map.
            controllerServices = new ConcurrentHashMap<>();
            servicesByModule.put(module, controllerServices);
        }
        controllerServices.put(controller, service);
    }

    /**
     * 移除模块下指定的 api
     */
    public synchronized void removeService(String module, String controller) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(controller)) {
            return;
        }
        Logger.logf("API ROUTER: remove connected api service, service:%s", controller);
        ConcurrentHashMap<String, ApiMainService> controllerServices = servicesByModule.get(module);
        if (controllerServices != null) {
            controllerServices.remove(controller);
            // Dropping the empty module map keeps getServices returning null for a module with no
            // services left.
            if (controllerServices.isEmpty()) {
                servicesByModule.remove(module);
            }
        }
    }

}
