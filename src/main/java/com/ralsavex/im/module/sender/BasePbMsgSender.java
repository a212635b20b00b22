/*
 * Moves outgoing protobuf requests onto the socket looper thread, wraps each one into a framed
 * packet, sends it, and resends or fails it when no reply comes in time. A request enters through
 * dispatch and is posted as EVENT_PACKAGE_SOURCE_VO. sendPbMessage builds it into a Packet, which
 * is posted again as EVENT_SEND_MESSAGE_VO and handed to ServiceRegistryH. After that, a delayed
 * EVENT_CHECK_TIMEOUT decides whether to retry or to report -6. All three steps run on one handler
 * bound to the started socket looper, and every stage reports its errors to ServiceRegistry keyed
 * by the request seq.
 */
package com.ralsavex.im.module.sender;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.squareup.wire.Message;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.AppConfig;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.SocketLooperThread;
import com.ralsavex.im.module.data.inner.ClientInfo;
import com.ralsavex.im.module.data.inner.PackagerHeader;
import com.ralsavex.im.module.data.inner.Packet;
import com.ralsavex.im.module.data.pb.CProtocolClientReq;
import com.ralsavex.im.module.excep.ExceptionFactory;
import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.MessageHandler;
import com.ralsavex.im.module.interf.ReconnectPolicy;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.interf.ServiceRegistryH;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.NetworkState.LoginState;
import com.ralsavex.im.sdk.SdkEntry;
import com.ralsavex.im.sdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class BasePbMsgSender implements MessageHandler {
    private static final int EVENT_SEND_MESSAGE_VO = 1;
    private static final int EVENT_CHECK_TIMEOUT = 2;
    private static final int EVENT_PACKAGE_SOURCE_VO = 3;
    /**
     * Packets that have a scheduled timeout check, minus login packets; the timeout check removes
     * its own packet, and both logout and release empty the list.
     */
    private List<Packet> pendingPackets = new ArrayList<>();
    /**
     * Cached handler, read and replaced only inside the synchronized getHandler.
     */
    private SenderHandler sendHandler;

    @Override
    public void dispatch(Command command, Message pbMessage, ClientInfo commonVo) {
        // Every command except login and keepAlive asks for an immediate reconnect before it is
        // queued; a null command skips this, is still queued, and is later dropped by
        // sendPbMessage.
        if (null != command && !command.equals(CommandFlag.login) && !command.equals(CommandFlag.keepAlive)) {
            ReconnectPolicy.Holder.getInstance().reconnectNow();
        }
        OutgoingPackage outgoingPackage = new OutgoingPackage();
        outgoingPackage.command = command;
        outgoingPackage.pbMessage = pbMessage;
        outgoingPackage.commonVo = commonVo;
        // Posting instead of building here moves encoding and sending onto the socket looper
        // thread, and requests are processed there in the order they were posted.
        sendPackageDataMsg(outgoingPackage);
    }

    @Override
    public void release() {
        // With no started looper there is no queue to cancel, so pendingPackets is left untouched.
        SenderHandler handler = getHandler();
        if (null == handler) {
            return;
        }
        // Cancelling every timeout check first keeps the packets below from also timing out. Each
        // one still registered in ServiceRegistry is resent at once, and the resend schedules a
        // fresh timeout check.
        handler.removeMessages(EVENT_CHECK_TIMEOUT);
        for (Packet vo : pendingPackets) {
            if (null == vo) {
                continue;
            }
            if (ServiceRegistry.Holder.getInstance().hasRequest(vo.getSeq())) {
                sendPackageVoMsg(vo, -1);
            }
        }
        pendingPackets.clear();
    }

    /**
     * 发送超时检测消息
     *
     * @param packageVo 检测数据
     */
    private void sendCheckTimeoutMsg(Packet packageVo) {
        if (null == packageVo) {
            return;
        }
        android.os.Message checkMsg = android.os.Message.obtain();
        checkMsg.what = EVENT_CHECK_TIMEOUT;
        checkMsg.obj = packageVo;
        SenderHandler handler = getHandler();
        // Without a handler no timeout check can be scheduled, so the request is failed at once
        // with code -1.
        if (null == handler) {
            IException exception = ExceptionFactory.create("DefaultBasePbMsgSender.sendCheckTimeoutMsg handler is null", -1, packageVo.getCmd(), packageVo.getSubCmd(), JsonUtil.toJson(packageVo.getMessage()));
            ServiceRegistry.Holder.getInstance().notifyError(((Packet) checkMsg.obj).getSeq(), exception);
            return;
        }
        // A logout packet gets no timeout check and also cancels every other pending check and
        // forgets their packets, so requests outstanding at logout are not retried or timed out by
        // this class.
        boolean isLogout = Command.find(packageVo.getCmd(), packageVo.getSubCmd()) == CommandFlag.logout;
        if (isLogout) {
            handler.removeMessages(EVENT_CHECK_TIMEOUT);
            pendingPackets.clear();
            return;
        }
        // The delay is the configured timeout plus the packet's retry count; for example, a
        // timeout of 10000 and a retry count of 1 give 10001.
        handler.sendMessageDelayed(checkMsg, AppConfig.getInstance().getTimeout() + packageVo.getRetryCount());
        // Login packets still get a timeout check but stay out of pendingPackets, so release does
        // not resend them.
        boolean isLogin = Command.find(packageVo.getCmd(), packageVo.getSubCmd()) == CommandFlag.login;
        if (!isLogin) {
            pendingPackets.add(packageVo);
        }
    }

    private void sendPackageDataMsg(OutgoingPackage outgoingPackage) {
        // A request without ClientInfo is dropped without any report, because its seq is needed
        // both for the packet and for an error.
        if (null == outgoingPackage || null == outgoingPackage.commonVo) {
            return;
        }
        android.os.Message msg = android.os.Message.obtain();
        msg.what = EVENT_PACKAGE_SOURCE_VO;
        msg.obj = outgoingPackage;
        SenderHandler handler = getHandler();
        if (null == handler) {
            IException exception = ExceptionFactory.create("DefaultBasePbMsgSender.sendPackageDataMsg handler is null", -1, null == outgoingPackage.command ? "" : outgoingPackage.command.getCmd(), null == outgoingPackage.command ? "" : outgoingPackage.command.getSubCmd(), JsonUtil.toJson(outgoingPackage.pbMessage));
            // The error is keyed by the request seq, the same value that becomes the packet's seq.
            ServiceRegistry.Holder.getInstance().notifyError(((OutgoingPackage) msg.obj).commonVo.getSeq(), exception);
            return;
        }
        handler.sendMessage(msg);
    }

    /**
     * The delay goes straight to sendMessageDelayed, which treats a negative delay as zero, so
     * callers pass -1 to mean send now.
     */
    private void sendPackageVoMsg(Packet data, long delay) {
        if (null == data) {
            return;
        }
        android.os.Message msg = android.os.Message.obtain();
        msg.what = EVENT_SEND_MESSAGE_VO;
        msg.obj = data;
        SenderHandler handler = getHandler();
        if (null == handler) {
            IException exception = ExceptionFactory.create("DefaultBasePbMsgSender.sendPackageVoMsg handler is null", -1, data.getCmd(), data.getSubCmd(), JsonUtil.toJson(data.getMessage()));
            ServiceRegistry.Holder.getInstance().notifyError(((Packet) msg.obj).getSeq(), exception);
            return;
        }
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Returns the handler for the current socket looper, or null when the socket thread has no
     * started looper; it is synchronized so that concurrent callers agree on one instance.
     */
    @Nullable
    private synchronized SenderHandler getHandler() {
        Looper looper = SocketLooperThread.SingletonHolder.getInstance().getStartedLooper();
        if (null == looper) {
            return null;
        }
        // A Handler is tied to one looper, so if the socket thread now runs a different looper, a
        // new handler replaces the old one and later posts go to the new thread.
        if (sendHandler == null || sendHandler.getLooper() != looper) {
            sendHandler = new SenderHandler(looper);
        }
        return sendHandler;
    }

    /**
     * Picks the resend delay after a timeout. The result is -1 (send now) unless a speed check
     * finds the login state invalid; in that case isConnected("autoRelogin") is called and the
     * resend waits. A null packet or an already invalid state also gives -1.
     */
    private long calcRetryDelay(Packet vo) {
        if (null == vo || !LoginState.getInstance().isValid()) {
            return -1;
        }
        // For example, a packet sent once while the state is high-speed triggers checkSpeed, and
        // if the state then turns invalid the resend waits getHalfTimeout(); on the final attempt
        // the same check waits the full getTimeout().
        if (vo.getSentCount() == 1 && LoginState.getInstance().isHighSpeed()) {
            LoginState.getInstance().checkSpeed();
            boolean isValid = LoginState.getInstance().isValid();
            if (!isValid) {
                ClientApi.Holder.getInstance().isConnected("autoRelogin");
            }
            return !isValid ? AppConfig.getInstance().getHalfTimeout() : -1;
        }
        if (vo.isFinalAttempt()) {
            LoginState.getInstance().checkSpeed();
            boolean isValid = LoginState.getInstance().isValid();
            if (!isValid) {
                ClientApi.Holder.getInstance().isConnected("autoRelogin");
            }
            return !isValid ? AppConfig.getInstance().getTimeout() : -1;
        }
        return -1;
    }

    /**
     * Builds the wire packet: the protobuf body is encoded and wrapped in a CProtocolClientReq
     * with the command and client fields, and that envelope becomes the packet data behind a
     * header holding the header command and the data length.
     */
    private void sendPbMessage(OutgoingPackage vo) {
        if (null == vo) {
            return;
        }
        Command command = vo.command;
        Message pbData = vo.pbMessage;
        ClientInfo commonVo = vo.commonVo;
        // A missing or invalid command, a null body, a missing ClientInfo or a negative seq is
        // only logged and dropped, and ServiceRegistry is not notified.
        if (null == command || !command.isValid()) {
            Logger.f("send", "send pb msg");
            return;
        }
        if (null == pbData) {
            Logger.f("send", "pb msg is null cmd = " + command);
            return;
        }
        byte[] message = pbData.encode();
        if (null == commonVo || commonVo.getSeq() < 0) {
            Logger.f("send", "lack common vo");
            return;
        }
        // A response carrying the seq is matched back to this packet's type.
        CProtocolClientReq protocolClientReq = new CProtocolClientReq.Builder().cmd(command.getCmd()).sub_cmd(command.getSubCmd()).
                version(commonVo.getAppVersion()).uid(commonVo.getUid()).seq(commonVo.getSeq())
                .source_type(commonVo.getClientType()).protocol_content(ByteString.of(message)).build();
        // The packet's seq is the request seq, which ServiceRegistry uses to match timeout checks
        // and errors for this request.
        Packet packageVo = new Packet(commonVo.getSeq());
        packageVo.setData(protocolClientReq.encode());
        // If the envelope encodes to null, the header length is 0.
        PackagerHeader header = new PackagerHeader(CommandFlag.getHeaderCmd(command), null == packageVo.getData() ? 0 : packageVo.getData().length);
        packageVo.setHeader(header);
        // Packets whose command needs no login skip the wait: a failed send of such a packet is
        // reported at once.
        packageVo.setNeedsLogin(command.needsLogin());
        // The cmd and sub-command pair and the original message stay on the packet so that logout
        // and login can be recognised during timeout scheduling and so that error text can include
        // the payload as JSON.
        packageVo.setCmd(command.getCmd());
        packageVo.setSubCmd(command.getSubCmd());
        packageVo.setMessage(pbData);
        sendPackageVoMsg(packageVo, -1);
    }

    /**
     * Carries the three arguments of one dispatch call through the handler queue.
     */
    private static class OutgoingPackage {
        Command command;
        Message pbMessage;
        ClientInfo commonVo;
    }

    /**
     * Runs every queued step on the socket looper thread, so the handler's own changes to
     * pendingPackets and to packet counters happen on that single thread.
     */
    private class SenderHandler extends Handler {
        SenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case EVENT_PACKAGE_SOURCE_VO:
                    if (!(msg.obj instanceof OutgoingPackage)) {
                        return;
                    }
                    Logger.d("socket" + "tiaoshi" + "DefaultBasePbMsgSender PACKAGE_SOURCE_VO" + ((OutgoingPackage) msg.obj).command);
                    sendPbMessage((OutgoingPackage) msg.obj);
                    break;
                // The retry count goes up on every attempt, but the sent count only when
                // ServiceRegistryH accepts the packet; calcRetryDelay reads the sent count, and
                // the timeout delay reads the retry count.
                case EVENT_SEND_MESSAGE_VO:
                    if (!(msg.obj instanceof Packet)) {
                        return;
                    }
                    ((Packet) msg.obj).incrementRetryCount();
                    Logger.d("socket" + "tiaoshi" + "DefaultBasePbMsgSender SEND" + msg.obj);
                    boolean sendResult = ServiceRegistryH.Holder.getInstance().sendPacket((Packet) msg.obj);
                    if (sendResult) {
                        ((Packet) msg.obj).incrementSentCount();
                    }
                    // A failed send of a packet that needs no login is reported with code -7.
                    // Every other packet, sent or not, is scheduled for a timeout check.
                    if (!sendResult && !((Packet) msg.obj).needsLogin()) {
                        ServiceRegistry.Holder.getInstance().notifyError(((Packet) msg.obj).getSeq(), ExceptionFactory.create("login send fail", -7, "", "", ""));
                        break;
                    }
                    sendCheckTimeoutMsg((Packet) msg.obj);
                    break;
                case EVENT_CHECK_TIMEOUT:
                    if (!(msg.obj instanceof Packet)) {
                        return;
                    }
                    // The packet leaves pendingPackets whatever happens next, and if
                    // ServiceRegistry no longer holds its request, the check ends here.
                    pendingPackets.remove(msg.obj);
                    if (!ServiceRegistry.Holder.getInstance().hasRequest(((Packet) msg.obj).getSeq())) {
                        return;
                    }
                    Logger.d("socket" + "tiaoshi" + "DefaultBasePbMsgSender check time out" + msg.obj);
                    ImLogUtil.log("socket", "timeout", "canResend", ((Packet) msg.obj).canRetry() + "", "subcmd", ((Packet) msg.obj).getSubCmd(), "seq", ((Packet) msg.obj).getSeq() + "");
                    // While the packet may still retry, a reconnect is requested and the same
                    // Packet object is re-posted with the delay from calcRetryDelay, which leads
                    // to another send and another timeout check.
                    if (((Packet) msg.obj).canRetry()) {
                        ImLogUtil.log("socket", "resendPackage", "cmd", ((Packet) msg.obj).getCmd(), "subcmd", ((Packet) msg.obj).getSubCmd(), "data", JsonUtil.toJson(((Packet) msg.obj).getMessage()));
                        ReconnectPolicy.Holder.getInstance().reconnectNow();
                        long delay = calcRetryDelay((Packet) msg.obj);
                        sendPackageVoMsg((Packet) msg.obj, delay);
                        break;
                    }
                    // Once retries run out, the request fails with code -6, and the message
                    // records the active network info with its availability and type, or empty
                    // text when there is no active network.
                    ConnectivityManager manager = (ConnectivityManager) SdkEntry.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = manager.getActiveNetworkInfo();
                    IException exception = ExceptionFactory.create("time out#netInfo =" + netInfo + ";netInfoAvailable = " + (null == netInfo ? "" : netInfo.isAvailable()) +
                            ";netType = " + (null == netInfo ? "" : netInfo.getType()), -6, ((Packet) msg.obj).getCmd(), ((Packet) msg.obj).getSubCmd(), JsonUtil.toJson(((Packet) msg.obj).getMessage()));
                    ServiceRegistry.Holder.getInstance().notifyError(((Packet) msg.obj).getSeq(), exception);
                    break;
                default:
                    break;
            }
        }
    }
}
