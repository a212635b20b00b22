/*
 * Sends lifecycle signals for one id to the lifebinder module's method/call action through the API
 * router. onWork posts a request with method code 1 and hands over the callback for the reply,
 * while onDestroy sends a notify with method code 2 and no callback. Both read the id at call
 * time, so a null id is sent if setId was never called.
 */
package com.ralsavex.reqLifeBind;

import android.os.Bundle;

import com.ralsavex.router.api.ApiBus;
import com.ralsavex.router.api.ApiCallback;
import com.ralsavex.router.api.ApiRouter;

import java.io.Serializable;

public final class LifeBinderProxy<T> implements Serializable {

    private String id;

    private ApiBus newBus() {
        return ApiRouter.getInstance()
                .createBus()
                .setModule("lifebinder")
                .setController("method")
                .setAction("call");
    }

    public void onWork(final ApiCallback<T> callback) {
        Bundle args = new Bundle();
        args.putInt("method", 1);
        args.putString("id", getId());
        newBus().setArgs(args)
                .fromService()
                .post(callback);
    }

    public void onDestroy() {
        Bundle args = new Bundle();
        args.putInt("method", 2);
        args.putString("id", getId());
        newBus().setArgs(args).fromService().cancel();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
