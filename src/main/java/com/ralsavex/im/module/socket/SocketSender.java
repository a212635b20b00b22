/*
 * Writes one outgoing Packet to the shared SocketTransport: first the header bytes, then the body
 * if there is one. It returns true only when both writes succeed. A transport failure, or a packet
 * that needs a login when the login state is not valid, makes it call
 * ClientApi.isConnected("autoRelogin") and return false.
 */
package com.ralsavex.im.module.socket;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.NetworkState;
import com.ralsavex.im.module.data.inner.PackagerHeader;
import com.ralsavex.im.module.data.inner.Packet;
import com.ralsavex.im.module.excep.SocketErrorException;
import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.SocketTransport;

class SocketSender {

    boolean send(Packet packet) {
        try {
            // Negative seq values are refused, so incoming packets (seq -2) are never sent back
            // out.
            if (packet == null || packet.getSeq() < 0) {
                Logger.d("socketfetch null vo");
                return false;
            }
            if (packet.needsLogin() && !NetworkState.LoginState.getInstance().isValid()) {
                // This exception is caught below, so a missing login follows the same relogin path
                // as a failed write.
                throw new SocketErrorException("not a valid socket");
            }
            PackagerHeader header = packet.getHeader();
            if (header == null) {
                Logger.d("socketlack header");
                return false;
            }
            if (packet.getData() == null) {
                // With no body, org_len is forced to 0 so the header does not promise bytes that
                // never arrive. The receiver skips the body read when org_len is 0.
                header.org_len = 0;
            }

            Logger.d("socketsend package " + header);
            SocketTransport.Holder.getInstance().write(header.getBytes());
            if (packet.getData() != null) {
                SocketTransport.Holder.getInstance().write(packet.getData());
            }
            Logger.d("sockettiaoshiPackageVoSendWorker send" + packet);
        } catch (SocketErrorException e) {
            // A failure after the header has been written leaves a partial frame on the stream.
            // The false return tells callers the packet was not delivered.
            ClientApi.Holder.getInstance().isConnected("autoRelogin");
            Logger.f("send fail error:", e);
            return false;
        }
        return true;
    }

    static class InstanceHolder {
        /**
         * A single eagerly created instance is shared by every MessageDispatcher.
         */
        private static SocketSender instance = new SocketSender();

        static SocketSender getInstance() {
            return instance;
        }
    }
}
