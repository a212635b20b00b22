/*
 * Routes API requests, cancel notifies, responses and controller registrations from this process
 * to a main service reached by binding ApiRouteService. Each operation posts its work through
 * MainThreadPoster. If the bound interface is not yet available, the item is queued in
 * ApiCallbackDispatcher under a numeric kind and a bind is started. When onServiceConnected fires,
 * the dispatcher is handed the new interface. The fields mainService, serviceState and
 * lastBindTime are shared between these posted tasks and the binder callbacks and are guarded by
 * the ApiRouter class lock. Every bind uses the context stored by init, so binding cannot succeed
 * before init runs.
 */
package com.ralsavex.router.api;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.router.api.anotation.ApiController;
import com.ralsavex.router.api.bean.ApiResp;
import com.ralsavex.router.api.bean.ControllerBean;
import com.ralsavex.router.api.registry.ApiControllerScanner;
import com.ralsavex.router.api.registry.ApiRegistry;
import com.ralsavex.router.api.core.dispatch.ApiCallbackDispatcher;
import com.ralsavex.router.api.service.ApiRouteService;
import com.ralsavex.router.api.thread.MainThreadPoster;

import java.util.List;

public class ApiRouter {

    private static volatile ApiRouter instance;
    /**
     * Set by init and used for every bindService call.
     */
    private Context sAppContext;
    private ApiMainService mainService;
    /**
     * Binding state: 0x1 while a bind is in flight, 0x2 once connected, and 0x3 at start and after
     * a disconnect.
     */
    private int serviceState = 0x3;
    /**
     * elapsedRealtime of the latest bind attempt; it is reset to 0 on connect or disconnect and is
     * used with serviceState to suppress repeated binds.
     */
    private long lastBindTime = 0;

    private ApiRouter() {
    }

    public static ApiRouter getInstance() {
        if (instance == null) {
            synchronized (ApiRouter.class) {
                if (instance == null) {
                    instance = new ApiRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The bind itself is deferred through MainThreadPoster rather than run on the caller's
        // stack.
        sAppContext = context;
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                bindMainService();
            }
        });
    }

    /**
     * 绑定主进程的Service
     */
    private void bindMainService() {
        Logger.info("API ROUTER: start bind api main service");

        synchronized (ApiRouter.class) {
            Logger.debugFormat("API ROUTER: api main service state:%d", serviceState);
            // A bind is skipped only while another is in flight and began less than 1000 ms ago.
            // For example, an attempt at 5000 ms blocks one at 5400 ms, but one at 6200 ms
            // proceeds and restarts the window. In state 0x2 or 0x3 the check never skips.
            if (serviceState == 0x1 && (SystemClock.elapsedRealtime() - lastBindTime) < 1000) {
                Logger.warn("API ROUTER: api main service is connecting");
                return;
            }
            // The in-flight state is claimed under the lock before binding, so concurrent callers
            // see the attempt and back off.
            serviceState = 0x1;
            lastBindTime = SystemClock.elapsedRealtime();
        }

        try {
            // BIND_AUTO_CREATE starts ApiRouteService if it is not running. A throw here is only
            // logged, which leaves serviceState at 0x1 until the 1000 ms window lapses and a later
            // call retries.
            sAppContext.bindService(
                    new Intent(sAppContext, ApiRouteService.class),
                    new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            Logger.infoFormat("API ROUTER: api main service connected, %s", name.getClassName());
                            // Interface, state and timestamp change together under the lock, so
                            // posted tasks never see a mix of old and new values.
                            synchronized (ApiRouter.class) {
                                mainService = ApiMainService.Stub.asInterface(service);
                                serviceState = 0x2;
                                lastBindTime = 0;
                            }

                            //分发之前缓存的请求
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    ApiCallbackDispatcher.getInstance().onServiceConnected(mainService);
                                }
                            });
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            Logger.debugFormat("API ROUTER: api main service disconnected, %s", name.getClassName());
                            synchronized (ApiRouter.class) {
                                mainService = null;
                                serviceState = 0x3;
                                lastBindTime = 0;
                            }
                            // The dispatcher is notified outside the lock; afterwards the next
                            // operation that finds mainService null queues itself and binds again.
                            ApiCallbackDispatcher.getInstance().onServiceDisconnected();
                        }
                    },
                    Service.BIND_AUTO_CREATE
            );
        } catch (Throwable tx) {
            Logger.error("API ROUTER: bindService error", tx);
        }
    }

    /**
     * 注册ApiController
     */
    public void register(Object controller) {
        // Registers against ApiRouteService itself. For that service, registerController records
        // the controller's methods in the scanner and at most starts a bind; no ControllerBean is
        // sent.
        registerController(controller, ApiRouteService.class);
    }

    /**
     * 注册ApiController
     */
    public void registerController(final Object controller, final Class<? extends Service> registerService) {
        // A null controller is ignored; everything else, including the annotation lookup, happens
        // in the posted task.
        if (controller == null) {
            return;
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //检查Api注册类是否已经添加ApiController注解
                ApiController annotation = null;
                try {
                    annotation = controller.getClass().getAnnotation(ApiController.class);
                } catch (Throwable tx) {
                    Logger.error("API ROUTER: register api error", tx);
                }
                if (annotation == null) {
                    Logger.warnFormat("API ROUTER: %s\u7c7b\u6ca1\u6709\u6dfb\u52a0ApiController\u6ce8\u89e3", controller.getClass().getSimpleName());
                    return;
                }
                // Scanner registration runs first, whatever the binding state, and the action ids
                // it returns become the bean's action list.
                List<String> actionIds = ApiControllerScanner.getInstance().registerMethods(controller, annotation);

                boolean needBind = false;
                final ControllerBean bean = new ControllerBean();
                bean.setModule(annotation.module());
                bean.setController(annotation.controller());
                bean.setServiceName(registerService.getCanonicalName());
                bean.setActionIds(actionIds);
                synchronized (ApiRouter.class) {
                    // Only the null check and the queueing need the lock; the remote call below
                    // runs outside it.
                    if (mainService == null) {
                        //只有非ApiRouteService的才缓存，1表示注册
                        if (!registerService.equals(ApiRouteService.class)) {
                            ApiCallbackDispatcher.getInstance().add(1, bean);
                        }
                        needBind = true;
                    }
                }
                if (needBind) {
                    Logger.debugFormat("API ROUTER: api main service is not bind.controllerId:%s", bean.getId());
                    bindMainService();
                    return;
                }

                if (!registerService.equals(ApiRouteService.class)) {
                    try {
                        // An exception from the main service is logged; the scanner registration
                        // done above is not undone.
                        mainService.addController(bean);
                    } catch (Exception e) {
                        Logger.error("API ROUTER: api controller register error, class:" +
                                controller.getClass().getSimpleName(), e);
                    }
                }
            }
        });
    }

    /**
     * 反注册ApiController
     */
    public void unregister(Object controller) {
        // Uses ApiRouteService, for which unregisterController only removes the methods from the
        // scanner.
        unregisterController(controller, ApiRouteService.class);
    }

    /**
     * 反注册ApiController
     */
    public void unregisterController(final Object controller, final Class<? extends Service> registerService) {
        if (controller == null) {
            return;
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //检查Api注册类是否已经添加ApiController注解
                ApiController annotation = null;
                try {
                    annotation = controller.getClass().getAnnotation(ApiController.class);
                } catch (Throwable tx) {
                    Logger.error("API ROUTER: unregister api error", tx);
                }
                if (annotation == null) {
                    Logger.warnFormat("API ROUTER: %s\u7c7b\u6ca1\u6709\u6dfb\u52a0ApiController\u6ce8\u89e3", controller.getClass().getSimpleName());
                    return;
                }
                // Removal from the scanner always happens; the main service is told only when the
                // scanner has nothing left.
                List<String> actionIds = ApiControllerScanner.getInstance().unregisterMethods(controller, annotation);

                // Returns here unless the scanner reports empty, so only the removal that leaves
                // it empty can reach the main service.
                if (!ApiControllerScanner.getInstance().isEmpty()) {
                    return;
                }

                // Unregistering against ApiRouteService stops here, so everything below runs only
                // for other services.
                if (registerService.equals(ApiRouteService.class)) {
                    return;
                }

                Logger.warnFormat("API ROUTER: \u8be5\u8fdb\u7a0b\u5df2\u7ecf\u6ca1\u6709\u4efb\u4f55\u5bf9\u5916\u63d0\u4f9b\u7684api\u53ef\u8c03\u7528\u4e86");

                boolean needBind = false;
                // The bean describes only the controller being removed, with the action ids the
                // scanner just returned for it.
                final ControllerBean bean = new ControllerBean();
                bean.setModule(annotation.module());
                bean.setController(annotation.controller());
                bean.setServiceName(registerService.getCanonicalName());
                bean.setActionIds(actionIds);
                synchronized (ApiRouter.class) {
                    if (mainService == null) {
                        //只有非ApiRouteService的才缓存，2表示反注册
                        if (!registerService.equals(ApiRouteService.class)) {
                            ApiCallbackDispatcher.getInstance().add(2, bean);
                        }
                        needBind = true;
                    }
                }
                if (needBind) {
                    Logger.debugFormat("API ROUTER: api main service is not bind.controllerId:%s", bean.getId());
                    bindMainService();
                    return;
                }
                if (!registerService.equals(ApiRouteService.class)) {
                    try {
                        mainService.removeController(bean);
                    } catch (Exception e) {
                        Logger.error("API ROUTER: api controller unregister error, class:" +
                                controller.getClass().getSimpleName(), e);
                    }
                }

            }
        });
    }

    /**
     * 创建ApiBus
     */
    public ApiBus createBus() {
        // Each call returns a new, unconfigured bus; nothing is shared between buses.
        return new ApiBus();
    }

    /**
     * 发送需要回调的ApiBus，并注册其回调
     */
    void sendRequest(final ApiBus request) {
        // The callback is registered under the request id on the calling thread before the post,
        // so it is in place before the request leaves this process. If the remote send throws, the
        // entry is removed again.
        if (!ApiBus.isValid(request)) {
            return;
        }

        //注册回调
        ApiRegistry.getInstance().addCallback(request.getRequestId(), request.getCallback());

        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean needBind = false;
                synchronized (ApiRouter.class) {
                    if (mainService == null) {
                        //3表示请求
                        ApiCallbackDispatcher.getInstance().add(3, request);
                        needBind = true;
                    }
                }
                if (needBind) {
                    Logger.debugFormat("API ROUTER: api main service is not bind.actionId:%s", request.getActionId());
                    bindMainService();
                    return;
                }
                try {
                    mainService.sendRequest(request);
                } catch (Exception e) {
                    Logger.error("API ROUTER: api post error, action:" + request.getActionId(), e);
                    ApiRegistry.getInstance().remove(request.getRequestId());
                }
            }
        });
    }

    /**
     * 发送ApiBus的notify，用于取消之前的请求
     */
    void sendNotify(final ApiBus request) {
        // Follows the same path as sendRequest but registers no callback, and a failed cancel is
        // only logged.
        if (!ApiBus.isValid(request)) {
            return;
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean needBind = false;
                synchronized (ApiRouter.class) {
                    if (mainService == null) {
                        //4表示notify
                        ApiCallbackDispatcher.getInstance().add(4, request);
                        needBind = true;
                    }
                }
                if (needBind) {
                    Logger.debugFormat("API ROUTER: api main service is not bind.actionId:%s", request.getActionId());
                    bindMainService();
                    return;
                }
                try {
                    mainService.cancelRequest(request);
                } catch (Exception e) {
                    Logger.error("API ROUTER: api notify error, action:" + request.getActionId(), e);
                }
            }
        });
    }

    /**
     * 发送ApiResp
     */
    public void sendResponse(final ApiResp response) {
        // Responses follow the same queue-or-send path; the logs identify them by the action id of
        // the request each response carries.
        if (!ApiResp.isValid(response)) {
            return;
        }
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean needBind = false;
                synchronized (ApiRouter.class) {
                    if (mainService == null) {
                        //5表示响应
                        ApiCallbackDispatcher.getInstance().add(5, response);
                        needBind = true;
                    }
                }
                if (needBind) {
                    Logger.debugFormat("API ROUTER: api main service is not bind.actionId:%s", response.getRequest().getActionId());
                    bindMainService();
                    return;
                }
                try {
                    mainService.deliverResponse(response);
                } catch (Exception e) {
                    Logger.error("API ROUTER: api callback error, action:" + response.getRequest().getActionId(), e);
                }
            }
        });
    }
}
