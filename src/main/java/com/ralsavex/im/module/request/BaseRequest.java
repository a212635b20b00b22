/*
 * Turns a subclass's command and message body into a dispatch, optionally registering a callback
 * first. Subclasses supply getCmd and buildMessage and may override getUid, which otherwise reads
 * UserInfo.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.inner.ClientInfo;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.Listener;
import com.ralsavex.im.module.interf.MessageHandler;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.response.ResponseBase;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request: its command (which also names the reply class) and its protobuf body. Each send
 * takes a new positive seq, which the server echoes; the callback, if any, waits under that seq
 * and hears the parsed reply or the error on the socket thread.
 */
public abstract class BaseRequest<T extends ResponseBase> {
    /**
     * Starts at 1 and is shared by all request types; the atomic increment gives each concurrent
     * send its own seq.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(1);

    protected abstract Command getCmd();

    protected abstract Message buildMessage();

    protected long getUid() {
        return UserInfo.getInstance().getUid();
    }

    public int send() {
        return send(null);
    }

    /**
     * Returns the seq the request was sent under.
     */
    public int send(final ResponseCallback<T> callback) {
        // Taken before anything else so that the listener and the ClientInfo carry the same seq.
        int seq = SEQ.getAndIncrement();
        Command command = getCmd();
        if (callback != null) {
            // Registered before dispatch so that a reply arriving at once already finds its
            // listener. Returning true marks the reply handled.
            ServiceRegistry.Holder.getInstance().addListener(seq, new Listener<ResponseBase>() {
                @SuppressWarnings("unchecked")
                @Override
                public boolean accept(ResponseBase record) {
                    callback.onSuccess((T) record);
                    return true;
                }

                @Override
                public void onError(IException exception) {
                    callback.onError(exception);
                }
            });
        }
        // getCmd and buildMessage run once per send, after the listener is in place.
        MessageHandler.Holder.getInstance().dispatch(command, buildMessage(), new ClientInfo(seq, getUid()));
        return seq;
    }
}
