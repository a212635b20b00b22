/*
 * Routes packets between layers: outgoing packets go to the SocketSender singleton and incoming
 * ones go to the ServiceHolder instance, each returning that component's boolean result unchanged.
 */
package com.ralsavex.im.module.socket;

import com.ralsavex.im.module.data.inner.Packet;
import com.ralsavex.im.module.interf.ServiceHolder;
import com.ralsavex.im.module.interf.ServiceRegistryH;

public class MessageDispatcher implements ServiceRegistryH {

    @Override
    public boolean sendPacket(Packet vo) {
        return SocketSender.InstanceHolder.getInstance().send(vo);
    }

    @Override
    public boolean receivePacket(Packet vo) {
        return ServiceHolder.Holder.getInstance().handleResponse(vo);

    }
}
