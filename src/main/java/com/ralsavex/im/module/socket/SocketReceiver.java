/*
 * Runs the socket read loop on its own thread. Each round reads a fixed-length header, checks its
 * magic number, then reads org_len body bytes. The header and body are wrapped in an incoming
 * Packet and handed to ServiceRegistryH for dispatch. A bad magic number, a rejected packet, or an
 * IException interrupts the thread. Because interrupted() also clears the flag, the loop exits on
 * the next check. When reconnect is enabled, ClientApi is then told about the stop.
 */
package com.ralsavex.im.module.socket;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.NetworkState;
import com.ralsavex.im.module.data.inner.PackagerHeader;
import com.ralsavex.im.module.data.inner.Packet;
import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.ServiceRegistryH;
import com.ralsavex.im.module.interf.SocketTransport;

import okio.ByteString;

public class SocketReceiver extends Thread {
    private boolean reconnectEnabled = true;

    @Override
    public void run() {
        Logger.d("receivestart receive.." + Thread.currentThread().getId());
        while (!interrupted()) {
            try {
                Logger.d("receiveread i = " + PackagerHeader.LENGTH);
                byte[] headline = SocketTransport.Holder.getInstance().read(PackagerHeader.LENGTH);
                // Any complete header counts as traffic, so keep-alive is enabled before the
                // header is even validated.
                NetworkState.LoginState.getInstance().setKeepAliveEnabled(true);
                PackagerHeader csheader = new PackagerHeader();
                csheader.readFrom(headline);
                int bytenumbers = csheader.org_len;
                Logger.d("sockettiaoshiPackageVoReceiveWorker bytenumbers = " + bytenumbers);
                // header magic number check
                if (csheader.magic_num != PackagerHeader.MAGIC) {
                    ImLogUtil.log("socket", "socketDisconnect", "reason", "1002", "csheader"
                            , csheader.magic_num + "", "header", headline == null ? "" : ByteString.of(headline).toString(), "pbheader", csheader.toString());
                    interrupt();
                    Logger.d("sockettiaoshiPackageVoReceiveWorker not right magic");
                    continue;
                }

                Logger.d("sockettiaoshiPackageVoReceiveWorker resp bytes number = " + bytenumbers);
                // A header with org_len of zero or less carries no body, so the loop moves
                // straight on to the next header.
                if (bytenumbers <= 0) {
                    continue;
                }

                byte[] data = SocketTransport.Holder.getInstance().read(bytenumbers);

                if (data == null) {
                    Logger.d("sockettiaoshiPackageVoReceiveWorker data == null");
                    ImLogUtil.log("socket", "socketDisconnect", "reason", "1002", "byteNumbers", bytenumbers + "");
                    interrupt();
                    continue;
                }
                // seq -2 marks an incoming packet
                Packet vo = new Packet(-2);
                vo.setHeader(csheader);
                vo.setData(data);

                // A false result from the dispatcher is treated as fatal and ends the receive
                // loop.
                if (!ServiceRegistryH.Holder.getInstance().receivePacket(vo)) {
                    ImLogUtil.log("socket", "socketDisconnect", "reason", "1002");
                    interrupt();
                }

            } catch (IException e) {
                interrupt();
                Logger.d("sockettiaoshifetch exp" + e + Thread.currentThread().getId());
            }
        }

        // With reconnect disabled, the thread stops silently and ClientApi is not notified.
        if (reconnectEnabled) {
            ClientApi.Holder.getInstance().isConnected("autoRelogin");
            ClientApi.Holder.getInstance().onReceiverStopped(this);
        }
    }

    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }
}
