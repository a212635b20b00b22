/*
 * Attaches a FormRequestEntity to the url the subclass defines and forwards send to that entity.
 * Before sending, it copies the subclass's ignoreRespData choice onto the entity, and send does
 * nothing if no entity was set.
 */
package com.ralsavex.netcontroller.interfaces;

import com.ralsavex.netcontroller.entity.FormRequestEntity;

public abstract class IRequestDefinerImpl implements IRequestDefiner {
    protected FormRequestEntity entity = null;

    public abstract String url();

    public IRequestDefinerImpl setEntity(FormRequestEntity entity) {
        this.entity = entity;
        // A null entity fails here, because the url is written into it at once.
        entity.setUrl(this.url());
        return this;
    }

    @Override
    public <T> void send(ICancellable cancellable, IReqWithEntityCaller<T> caller) {
        if (this.entity != null) {
            this.entity.setIgnoreRespData(this.ignoreRespData());
            this.entity.send(cancellable, caller);
        }
    }

    protected boolean ignoreRespData() {
        return false;
    }
}
