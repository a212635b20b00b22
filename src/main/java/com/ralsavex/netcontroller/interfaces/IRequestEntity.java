/*
 * Request description (url, method, headers, body, args and tag) that can itself be cancelled and
 * tied to an outer ICancellable. bind registers the entity as an observer of that cancellable, so
 * cancelling the outer object cancels the entity, and the entity's onCancel then unbinds it.
 */
package com.ralsavex.netcontroller.interfaces;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralsavex.netcontroller.entity.ReqMethod;

import java.util.HashMap;

public abstract class IRequestEntity extends ICancellable {
    private ICancellable cancellable;

    @Override
    protected void onCancel() {
        unBind();
    }

    /**
     * Returns true for a null cancellable, where there is nothing to bind. Returns false when the
     * outer object is already cancelled or already holds this entity; the reference is stored only
     * after a successful add.
     */
    protected final boolean bind(ICancellable cancellable) {
        if (cancellable == null) {
            return true;
        }
        if (cancellable.addObserver(this)) {
            this.cancellable = cancellable;
            return true;
        }
        return false;
    }

    protected final void unBind() {
        // If the outer object has already been cancelled, removeObserver just returns true and
        // changes nothing.
        if (cancellable != null) {
            cancellable.removeObserver(this);
        }
        cancellable = null;
    }

    public abstract String getUrl();

    public abstract String getOriginalUrl();

    public abstract IRequestEntity setUrl(String url);

    @Nullable
    public abstract Bundle getArgs();


    public abstract ReqMethod getMethod();

    public abstract IRequestEntity setMethod(ReqMethod method);


    public abstract IRequestEntity addHeaders(HashMap<String, String> header);

    public abstract HashMap<String, String> getHeaders();


    public abstract byte[] getBody();


    public abstract <T> void send(ICancellable cancellable, IReqWithEntityCaller<T> caller);


    public abstract Object getTag();
}
