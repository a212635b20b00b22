/*
 * Wraps a single blocking TCP SocketChannel to the host and port from AppConfig. It opens or
 * reopens the connection, writes whole byte arrays, and reads exact byte counts. A volatile
 * connecting flag, read and set under a lock, marks a reconnect in progress. While that flag is
 * set, reset returns at once, close does nothing, and read fails.
 */
package com.ralsavex.im.module.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.AppConfig;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.excep.SocketErrorException;
import com.ralsavex.im.module.interf.SocketTransport;
import com.ralsavex.im.sdk.SdkEntry;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketConnection implements SocketTransport {
    private SocketChannel channel;
    private volatile boolean connecting = false;

    @Override
    public boolean reset() {
        // A reset that is already running is not awaited; this call reports true without checking
        // the connection.
        if (isConnecting()) {
            return true;
        }

        setConnecting(true);

        // The old channel is closed before a new one is opened, so a reader blocked on it should
        // see an error rather than keep using a stale socket.
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        boolean result = false;
        try {
            channel = SocketChannel.open();
            // In blocking mode, connect returns only once the connection is made or has failed, so
            // finishConnect just confirms it.
            channel.configureBlocking(true);
            // Linger with a zero timeout makes close drop unsent data and reset the connection
            // straight away instead of lingering. TcpNoDelay sends small packets without batching
            // delay.
            channel.socket().setSoLinger(true, 0);
            channel.socket().setTcpNoDelay(true);
            channel.connect(new InetSocketAddress(AppConfig.getInstance().getHost(), AppConfig.getInstance().getPort()));
            channel.finishConnect();
        } catch (Throwable e) {
            e.printStackTrace();

            ImLogUtil.log("socket", "connectExp", "throwable` = ", e.getMessage());

            Logger.f("connect", "e = " + e.getMessage());
        }

        // Connection failures are only logged here, so the result depends on isConnected alone. A
        // failed attempt can leave an open, unconnected channel, and reset returns false.
        setConnecting(false);
        result = (channel != null && channel.isConnected());
        return result;
    }

    @Override
    public void close() {
        ImLogUtil.log("socket", "closeSocket", "channel", String.valueOf(channel), "isConnecting", String.valueOf(isConnecting()));

        if (!isConnecting() && channel != null) {
            try {
                channel.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void write(byte[] buffer) throws SocketErrorException {
        // A local copy is used so that a reset replacing the channel during this call does not
        // change which channel gets written.
        SocketChannel socc = channel;
        // 发送给服务器
        if (socc == null || !socc.isConnected()) {
            throw new SocketErrorException("send byte but socket is not connected");
        }

        Logger.d("socket implsend socc = " + socc);

        ByteBuffer buf = ByteBuffer.allocate(buffer.length);
        buf.put(buffer);
        ((Buffer) buf).flip();

        // A single channel write can send fewer bytes than remain, so the loop repeats until the
        // buffer is drained. Any failure is rethrown as SocketErrorException.
        while (buf.hasRemaining()) {
            try {
                socc.write(buf);
            } catch (Throwable e) {
                e.printStackTrace();

                throw new SocketErrorException("send byte but io exception");
            }
        }
    }

    @Override
    public byte[] read(int length) throws SocketErrorException {
        if (isConnecting()) {
            throw new SocketErrorException("socket channel is connecting");
        }

        SocketChannel socc = channel;
        if (socc == null || !socc.isConnected()) {
            throw new SocketErrorException("socket channel is not connected");
        }

        // The call blocks until exactly length bytes have arrived, which may take several partial
        // reads.
        ByteBuffer data = ByteBuffer.allocate(length);
        while (data.hasRemaining()) {
            try {
                int nread = socc.read(data);
                // A result of -1 means the peer closed the stream. This is logged as reason 1000
                // together with the current network type.
                if (nread == -1) {
                    Logger.d("sendsocket close" + socc);
                    ConnectivityManager cm = (ConnectivityManager) SdkEntry.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();

                    ImLogUtil.log("socket", "socketDisconnect", "reason", "1000", "netstate"
                            , (info == null ? "null" : info.getType() + "#isAvailable=" + info.isAvailable()));

                    throw new SocketErrorException("socket is close");
                }
            } catch (Throwable e) {
                try {
                    ConnectivityManager cm2 = (ConnectivityManager) SdkEntry.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info2 = cm2.getActiveNetworkInfo();
                    ImLogUtil.log("socket", "socketDisconnect", "reason", "1001", "netstate"
                            , (info2 == null ? "null" : info2.getType() + "#isAvailable=" + info2.isAvailable())
                            , "exp", e.getMessage(), "socketChannel", socc + "");
                } catch (Throwable throwable) {
                }

                Logger.d("sendfetch exception" + e);
                throw new SocketErrorException("socket get data exception" + e.getMessage());
            }
        }
        return data.array();
    }

    boolean isConnecting() {
        synchronized ("connectLock_SocketImpl") {
            return connecting;
        }
    }

    void setConnecting(boolean connecting) {
        synchronized ("connectLock_SocketImpl") {
            this.connecting = connecting;
        }
    }
}
