/*
 * Collects public methods carrying the ApiMethod annotation from a controller object and indexes
 * them by action id. registerMethods and unregisterMethods walk the object's public methods, wrap
 * each annotated one in a MethodInfo holding the target object, the Method and its work thread,
 * and build the id from the controller's module and controller names plus the method's action. The
 * resulting map, shared through the singleton, is read back by getMethods to find every handler
 * for an action.
 */
package com.ralsavex.router.api.registry;

import android.text.TextUtils;

import com.ralsavex.router.api.anotation.ApiController;
import com.ralsavex.router.api.anotation.ApiMethod;
import com.ralsavex.router.api.util.ActionKeys;
import com.ralsavex.router.api.bean.MethodInfo;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Api调用扫描类
 */
public class ApiControllerScanner {

    private static volatile ApiControllerScanner instance;

    /**
     * Maps an action id to every registered handler for it; a key is dropped once its list becomes
     * empty.
     */
    private ConcurrentHashMap<String, List<MethodInfo>> methodsByAction = new ConcurrentHashMap<>();

    private ApiControllerScanner() {
    }

    public static ApiControllerScanner getInstance() {
        if (instance == null) {
            synchronized (ApiControllerScanner.class) {
                if (instance == null) {
                    instance = new ApiControllerScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty id or an unknown action; the returned list is the live stored
     * list.
     */
    public List<MethodInfo> getMethods(String actionId) {
        if (TextUtils.isEmpty(actionId)) {
            return null;
        }
        return methodsByAction.get(actionId);
    }

    /**
     * Duplicates are judged by the list's contains, so a second registration counts as new unless
     * MethodInfo equality matches the existing entry.
     */
    private void addMethod(String actionId, MethodInfo methodInfo) {
        if (TextUtils.isEmpty(actionId) || methodInfo == null) {
            return;
        }
        Logger.logf("API ROUTER: add api method, actionId:%s", actionId);
        List<MethodInfo> methodInfos = methodsByAction.get(actionId);
        if (methodInfos == null) {
            methodInfos = new ArrayList<>();
            methodInfos.add(methodInfo);
            methodsByAction.put(actionId, methodInfos);
        } else if (!methodInfos.contains(methodInfo)) {
            methodInfos.add(methodInfo);
        }
    }

    /**
     * Removing the last handler for an action also removes the key, so getMethods then returns
     * null rather than an empty list.
     */
    private void removeMethod(String actionId, MethodInfo methodInfo) {
        if (TextUtils.isEmpty(actionId) || methodInfo == null) {
            return;
        }
        Logger.logf("API ROUTER: remove api method, actionId:%s", actionId);
        List<MethodInfo> methodInfos = methodsByAction.get(actionId);
        if (methodInfos != null && !methodInfos.isEmpty()) {
            methodInfos.remove(methodInfo);
            if (methodInfos.isEmpty()) {
                methodsByAction.remove(actionId);
            }
        }
    }

    /**
     * getMethods on the class yields public methods including inherited ones; the returned list
     * has one id per annotated method, with repeats if two methods share an action.
     */
    public List<String> registerMethods(Object object, ApiController controller) {
        List<String> actionIds = new ArrayList<>();
        for (Method method : object.getClass().getMethods()) {
            ApiMethod apiMethod = null;
            try {
                apiMethod = method.getAnnotation(ApiMethod.class);
            } catch (Throwable e) {
                Logger.logError("API ROUTER: register api method error", e);
            }
            if (apiMethod == null) {
                continue;
            }

            MethodInfo methodInfo = new MethodInfo();
            methodInfo.setObject(object);
            methodInfo.setMethod(method);
            methodInfo.setWorkThread(apiMethod.workThread());

            String actionId = ActionKeys.buildActionId(controller.module(), controller.controller(), apiMethod.action());
            addMethod(actionId, methodInfo);
            actionIds.add(actionId);
        }
        return actionIds;
    }

    public List<String> unregisterMethods(Object object, ApiController controller) {
        List<String> actionIds = new ArrayList<>();
        for (Method method : object.getClass().getMethods()) {
            ApiMethod apiMethod = method.getAnnotation(ApiMethod.class);

            if (apiMethod == null) {
                continue;
            }

            // A fresh MethodInfo is built here, so removal only finds the stored entry if
            // MethodInfo equality compares its contents.
            MethodInfo methodInfo = new MethodInfo();
            methodInfo.setObject(object);
            methodInfo.setMethod(method);
            methodInfo.setWorkThread(apiMethod.workThread());

            String actionId = ActionKeys.buildActionId(controller.module(), controller.controller(), apiMethod.action());
            removeMethod(actionId, methodInfo);
            actionIds.add(actionId);
        }
        return actionIds;
    }

    /**
     * Reports empty when the map has no keys or every stored list is null or empty.
     */
    public boolean isEmpty() {
        if (methodsByAction.isEmpty()) {
            return true;
        }
        for (List<MethodInfo> methodInfos : methodsByAction.values()) {
            if (methodInfos != null && !methodInfos.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
