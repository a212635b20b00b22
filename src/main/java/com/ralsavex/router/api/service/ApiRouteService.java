/*
 * Runs the receiving end of the router as a bound Android service. Requests and cancels both go
 * through dispatch, which finds the handlers registered for the action id in ApiControllerScanner
 * and invokes each one by reflection with the request. Each call runs either on the main thread
 * through MainThreadPoster or on one shared worker thread. Controller adds and removes go to
 * ControllerRegistry. A response is matched to its callback in ApiRegistry by request id, and that
 * entry is removed before the callback is posted to the main thread.
 */
package com.ralsavex.router.api.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.router.api.ApiCallback;
import com.ralsavex.router.api.ApiMainService;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.router.api.bean.ApiResp;
import com.ralsavex.router.api.bean.ControllerBean;
import com.ralsavex.router.api.bean.MethodInfo;
import com.ralsavex.router.api.registry.ApiControllerScanner;
import com.ralsavex.router.api.registry.ApiRegistry;
import com.ralsavex.router.api.registry.ControllerRegistry;
import com.ralsavex.router.api.thread.MainThreadPoster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main service ApiRouter binds. Its binder hands each request (and notify) to the ApiMethods
 * registered for the action id, on the main thread or, for workThread methods, on a worker; each
 * response goes to the ApiCallback registered under its request id, on the main thread. A
 * request nobody handles is answered with code -1 and no result.
 */
public class ApiRouteService extends Service {

    /**
     * A single static thread shared by every service instance, so workThread handlers run one at a
     * time in submission order.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final ApiMainService.Stub binder = new ApiMainService.Stub() {
        @Override
        public void sendRequest(ApiReq req) {
            dispatch(req);
        }

        @Override
        public void cancelRequest(ApiReq req) {
            // A cancel takes the same path as a request and reaches the same handlers for its
            // action id.
            dispatch(req);
        }

        @Override
        public void addController(ControllerBean controllerBean) {
            ControllerRegistry.getInstance().addController(controllerBean);
        }

        @Override
        public void removeController(ControllerBean controllerBean) {
            ControllerRegistry.getInstance().removeController(controllerBean);
        }

        @Override
        public void deliverResponse(final ApiResp resp) {
            // Invalid responses are dropped with no log.
            if (!ApiResp.isValid(resp)) {
                return;
            }
            String requestId = resp.getRequest().getRequestId();
            final ApiCallback callback = ApiRegistry.getInstance().getCallback(requestId);
            // No callback means the id is unknown or was already answered, so the response is
            // ignored.
            if (callback == null) {
                return;
            }
            // Removed before posting, so a later response carrying the same id finds no callback.
            ApiRegistry.getInstance().remove(requestId);
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resp.getCode(), resp.getResult());
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void dispatch(final ApiReq req) {
        // Invalid requests get no response at all, unlike requests that have no handler.
        if (!ApiReq.isValid(req)) {
            return;
        }
        List<MethodInfo> methods = ApiControllerScanner.getInstance().getMethods(req.getActionId());
        if (methods == null || methods.isEmpty()) {
            Logger.warnFormat("API ROUTER: no api method for action:%s", req.getActionId());
            // The -1 reply travels back through ApiRouter, so the caller's callback is still
            // answered when no handler exists.
            ApiRouter.getInstance().sendResponse(new ApiResp(req, -1, null));
            return;
        }
        // A copy, since a handler may unregister its controller while the list is walked.
        for (final MethodInfo info : new ArrayList<>(methods)) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The handler receives the request as its only argument, and its return
                        // value is discarded.
                        info.getMethod().invoke(info.getObject(), req);
                    } catch (Throwable tx) {
                        Logger.error("API ROUTER: api method error, action:" + req.getActionId(), tx);
                    }
                }
            };
            if (info.isWorkThread()) {
                WORKER.execute(call);
            } else {
                // Main-thread handlers run inline when dispatch is already on the main thread;
                // otherwise they are posted.
                MainThreadPoster.getInstance().post(call);
            }
        }
    }
}
