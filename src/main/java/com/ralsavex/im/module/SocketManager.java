/*
 * Drives the connection lifecycle on the shared socket looper. open() stores the config, factories
 * and listener and calls connect(), which resumes the reconnect and keep-alive managers and posts
 * doConnect(). doConnect() resets the transport, starts a SocketReceiver and sends the login; the
 * reply callback marks the login state valid, or hands the error to onLoginFailed(), which either
 * stops retrying or starts the reconnect timer. A receiver reports its end through
 * onReceiverStopped(), and close() sends a logout and tears down two posts later. opened,
 * loginPending and receiver are volatile because callers on other threads read them.
 */
package com.ralsavex.im.module;

import android.os.Handler;

import com.ralsavex.im.module.excep.ExceptionFactory;
import com.ralsavex.im.module.excep.PPUErrorException;
import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.ConnectionListener;
import com.ralsavex.im.module.interf.ConnectionManager;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.ReconnectPolicy;
import com.ralsavex.im.module.interf.SocketTransport;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.request.SessionRequestFactory;
import com.ralsavex.im.module.response.UserLoginResponse;
import com.ralsavex.im.module.socket.SocketReceiver;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;

/**
 * The IM connection. open() keeps the login and logout requests and the listener and connects;
 * a connection is a TCP socket to the selected host and port, a receiver thread and a login
 * request, and it counts as valid (NetworkState) once the login reply arrives. A lost connection
 * is re-made by the reconnect policy; close() logs out and ends it. Connecting runs on the socket
 * looper thread.
 */
public class SocketManager implements ClientApi {
    private AppConfig config;
    private ChannelFactories factories;
    private ConnectionListener listener;
    /**
     * True from open() until close() or a PPU refusal; connect(), doConnect() and
     * enterBackground() all return early while it is false.
     */
    private volatile boolean opened;
    /**
     * True between sending a login and getting its reply, either way; while it is set with a live
     * receiver, doConnect() will not start a second connection.
     */
    private volatile boolean loginPending;
    /**
     * Receiver of the current connection, or null; onReceiverStopped() compares against it by
     * identity, so reports from receivers already replaced are dropped.
     */
    private volatile SocketReceiver receiver;
    private Handler handler;

    /**
     * Builds the handler lazily on the shared looper; synchronized so that callers on different
     * threads always get the same handler.
     */
    private synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(SocketLooperThread.SingletonHolder.getInstance().getStartedLooper());
        }
        return handler;
    }

    @Override
    public ClientApi open(AppConfig config, ChannelFactories factories, ConnectionListener listener) {
        this.config = config;
        this.factories = factories;
        this.listener = listener;
        opened = true;
        connect();
        return this;
    }

    @Override
    public void connect() {
        // connect() before open() or after close() does nothing, not even resuming the managers.
        if (!opened) {
            return;
        }
        ReconnectPolicy.Holder.getInstance().resume();
        ConnectionManager.Holder.getInstance().resume();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    private void doConnect() {
        // Makes repeated connect() calls harmless: with a receiver running, a login in flight or
        // already confirmed means there is nothing to do.
        if (!opened || (receiver != null && (loginPending || NetworkState.LoginState.getInstance().isValid()))) {
            return;
        }
        // The old receiver is detached before a new one exists, so its late onReceiverStopped()
        // fails the identity check and cannot tear down the new connection.
        stopReceiver();
        NetworkState.LoginState.getInstance().setValid(false);
        ImLogUtil.log("socket", "connect", "host", config.getHost(), "port", String.valueOf(config.getPort()));
        // A false reset() means no socket; it is reported as a login error with code -11 on the
        // login command pair, so it takes the same retry path as a refused login.
        if (!SocketTransport.Holder.getInstance().reset()) {
            onLoginFailed(ExceptionFactory.create("connect fail", -11, CommandFlag.login.getCmd(),
                    CommandFlag.login.getSubCmd(), ""));
            return;
        }
        receiver = new SocketReceiver();
        receiver.start();
        // Set before sending because the reply callback clears it; set after, a fast reply could
        // leave it stuck at true and block every later doConnect().
        loginPending = true;
        // send() returns the request's seq, which is recorded below as the login callback id; both
        // callbacks reset that id to -1 once the reply is in.
        int seq = factories.getLoginRequest().send(new ResponseCallback<UserLoginResponse>() {
            @Override
            public void onSuccess(UserLoginResponse content) {
                loginPending = false;
                NetworkState.LoginState.getInstance().setLoginCallbackId(-1);
                NetworkState.LoginState.getInstance().setValid(true);
                // The retry timer is cancelled and keep-alive started only after the server has
                // confirmed the login.
                ReconnectPolicy.Holder.getInstance().cancelTimer();
                ConnectionManager.Holder.getInstance().start();
                ImLogUtil.log("socket", "loginSuccess");
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onError(IException error) {
                // The connection is torn down before reporting, so a retry started by
                // onLoginFailed() begins with no receiver and a closed socket.
                loginPending = false;
                NetworkState.LoginState.getInstance().setLoginCallbackId(-1);
                stopReceiver();
                SocketTransport.Holder.getInstance().close();
                onLoginFailed(error);
            }
        });
        NetworkState.LoginState.getInstance().setLoginCallbackId(seq);
    }

    private void onLoginFailed(IException error) {
        ImLogUtil.log("socket", "loginFail", "error", String.valueOf(error));
        // A refused PPU will be refused again: no retry, nor a connect on return to the
        // foreground, until the next login opens again.
        if (error instanceof PPUErrorException) {
            opened = false;
            ReconnectPolicy.Holder.getInstance().stop();
        } else {
            // Every other error, including the -11 connect failure, is retried by the reconnect
            // timer; the listener hears of the failure in both branches.
            ReconnectPolicy.Holder.getInstance().startTimer();
        }
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    /**
     * The field is cleared before interrupting so that the receiver's own stop report no longer
     * matches and is ignored.
     */
    private void stopReceiver() {
        SocketReceiver old = receiver;
        receiver = null;
        if (old != null) {
            old.setReconnectEnabled(false);
            old.interrupt();
        }
    }

    /**
     * Called by a receiver thread that has stopped reading (socket closed or broken).
     */
    @Override
    public void onReceiverStopped(final Object stoppedReceiver) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the current receiver's end is handled, and only once, since the field is
                // set to null right after this check.
                if (stoppedReceiver == null || stoppedReceiver != receiver) {
                    return;
                }
                receiver = null;
                // Only a connection that had logged in tells the listener it is disconnected and
                // starts the timer; a drop during login is left to that login failing.
                boolean wasValid = NetworkState.LoginState.getInstance().isValid();
                NetworkState.LoginState.getInstance().setValid(false);
                SocketTransport.Holder.getInstance().close();
                // A login still waiting for its reply fails with -11.
                NetworkState.LoginState.getInstance().notifyLoginError();
                if (wasValid) {
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    ReconnectPolicy.Holder.getInstance().startTimer();
                }
            }
        });
    }

    @Override
    public void heartbeat() {
        SessionRequestFactory.newKeepAliveRequest().setUid(UserInfo.getInstance().getUid()).send();
    }

    /**
     * Background: the keep-alive winds down and the reconnect timer stops; the socket stays.
     */
    @Override
    public void enterBackground() {
        // Before open() or after close() there is nothing to suspend.
        if (!opened) {
            return;
        }
        ConnectionManager.Holder.getInstance().suspend();
        ReconnectPolicy.Holder.getInstance().suspend();
    }

    @Override
    public void close() {
        // Cleared first so that a doConnect() still queued on the looper returns at once instead
        // of reconnecting.
        opened = false;
        ReconnectPolicy.Holder.getInstance().stop();
        ConnectionManager.Holder.getInstance().stop(0);
        // A logout is sent only over a logged-in connection; without factories, that is before any
        // open(), there is nothing to send.
        if (NetworkState.LoginState.getInstance().isValid() && factories != null) {
            factories.getLogoutRequest().send();
        }
        // Posted twice so that it runs after the logout packet, which the sender queues in turn.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears in the same order as a failed login: flags first, then the
                        // receiver, then the socket.
                        NetworkState.LoginState.getInstance().setValid(false);
                        loginPending = false;
                        stopReceiver();
                        SocketTransport.Holder.getInstance().close();
                        // Opened again meanwhile (a new login): its connect ran before this.
                        if (opened) {
                            doConnect();
                        }
                    }
                });
            }
        });
    }

    /**
     * Whether the connection is up and logged in. With cause "autoRelogin" a connection that is
     * not asks the reconnect policy to connect again.
     */
    @Override
    public boolean isConnected(String cause) {
        // All three must hold: open, a receiver running, and a confirmed login.
        boolean connected = opened && receiver != null && NetworkState.LoginState.getInstance().isValid();
        ImLogUtil.log("socket", "isConnected", "cause", cause, "connected", String.valueOf(connected));
        if (!connected && "autoRelogin".equals(cause)) {
            ReconnectPolicy.Holder.getInstance().reconnectNow();
        }
        return connected;
    }
}
