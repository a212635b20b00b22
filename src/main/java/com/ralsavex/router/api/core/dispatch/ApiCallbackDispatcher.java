/*
 * Queues router calls, each tagged with a type code, while no service binding exists, then replays
 * them in arrival order once a service connects. add may be called from any thread, and the queue
 * list serves as its own lock. onServiceConnected copies and clears the queue under that lock,
 * then makes the service calls outside it, so items added during a replay wait for the next
 * connection. A failing replay is logged and skipped.
 */
package com.ralsavex.router.api.core.dispatch;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.router.api.ApiMainService;
import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.router.api.bean.ApiResp;
import com.ralsavex.router.api.bean.ControllerBean;
import com.ralsavex.router.api.registry.ApiRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what ApiRouter could not send while the main service was unbound, and replays it in
 * order once the service connects. Types: 1 register, 2 unregister, 3 request, 4 notify,
 * 5 response.
 */
public class ApiCallbackDispatcher {

    /**
     * Lazy double-checked singleton; volatile so no thread sees a half-built instance.
     */
    private static volatile ApiCallbackDispatcher instance;
    /**
     * Each entry is an array of an Integer type code and an item; the item's class must match its
     * code, because replay casts it without checking.
     */
    private final List<Object[]> pending = new ArrayList<>();

    private ApiCallbackDispatcher() {
    }

    public static ApiCallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (ApiCallbackDispatcher.class) {
                if (instance == null) {
                    instance = new ApiCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public void add(int type, Object item) {
        synchronized (pending) {
            pending.add(new Object[]{type, item});
        }
    }

    /**
     * Sends every queued item to service. A null service (no binder) keeps the queue.
     */
    public void onServiceConnected(ApiMainService service) {
        if (service == null) {
            return;
        }
        List<Object[]> items;
        synchronized (pending) {
            // Copying and clearing under the lock lets the service calls run unlocked, so they
            // never block add.
            items = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] item : items) {
            int type = (Integer) item[0];
            try {
                switch (type) {
                    case 1:
                        service.addController((ControllerBean) item[1]);
                        break;
                    case 2:
                        service.removeController((ControllerBean) item[1]);
                        break;
                    case 3:
                        service.sendRequest((ApiReq) item[1]);
                        break;
                    case 4:
                        service.cancelRequest((ApiReq) item[1]);
                        break;
                    case 5:
                        service.deliverResponse((ApiResp) item[1]);
                        break;
                    // Unknown type codes are dropped silently.
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error("API ROUTER: replay error, type:" + type, e);
                // When sending a queued request throws, its callback entry is removed from
                // ApiRegistry by request id, so it is not left waiting for an answer.
                if (type == 3) {
                    ApiRegistry.getInstance().remove(((ApiReq) item[1]).getRequestId());
                }
            }
        }
    }

    /**
     * Items still queued stay for the next connection.
     */
    public void onServiceDisconnected() {
    }
}
