/*
 * Decodes raw server packets into typed responses and hands each result, success or error, to
 * ServiceRegistry by sequence number on the socket looper thread. handleResponse parses the
 * CProtocolServerResp envelope, looks up the command, checks the response code, creates the
 * matching ResponseBase and parses it. It then posts either the response or an IException through
 * notifyGetData or notifyException to ReceiveHandler. When no looper is running, notifyGetData
 * falls back to an error, and notifyException reports straight to ServiceRegistry on the calling
 * thread.
 */
package com.ralsavex.im.module.sender;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.SocketLooperThread;
import com.ralsavex.im.module.response.ResponseBase;
import com.ralsavex.im.module.data.inner.Packet;
import com.ralsavex.im.module.data.pb.CProtocolServerResp;
import com.ralsavex.im.module.data.pb.EConstPBRespCodes;
import com.ralsavex.im.module.excep.ExceptionFactory;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.ServiceHolder;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;

import java.io.IOException;

import okio.ByteString;

public class PackageVoSender implements ServiceHolder {
    private static final int EVENT_GET_MESSAGE_VO = 1;
    private static final int EVENT_GET_MESSAGE_VO_ERROR = 2;
    private ReceiveHandler receiveHandler;

    /**
     * Returns true once the envelope was decoded, even when it carried an error code or an unknown
     * command. It returns false for null input, an envelope that failed to decode, or a Throwable
     * while posting the parsed response.
     */
    public boolean handleResponse(Packet data) {
        if (null == data) {
            Logger.d("socket" + "tiaoshi" + "get package vo is null");
            return false;
        }
        try {
            CProtocolServerResp server = CProtocolServerResp.ADAPTER.decode(data.getData());
            if (null == server) {
                return false;
            }
            // A missing code counts as 200000 and a missing seq as 0; the check below then
            // replaces a seq of 0 with the command id.
            int errorCode = null != server.code ? server.code : 200000;
            String cmd = server.cmd;
            String subCmd = server.sub_cmd;
            int sequence = null != server.seq ? server.seq : 0;
            Command cmdObj = Command.find(cmd, subCmd);
            // An unknown cmd and sub-command pair is only logged, and no request is notified.
            if (null == cmdObj) {
                Logger.d("socket" + "tiaoshi" + "cmd not support" + cmd + " " + subCmd + "&code = " + server.code);
                return true;
            }
            // a response without a sequence number is matched by the command id
            if (sequence <= 0) {
                sequence = cmdObj.getId();
            }
            ImLogUtil.log("socket", "packageSender", "seq", sequence + "", "code", errorCode + "", "cmd", cmd, "subcmd", subCmd);
            ByteString protocolContent = server.protocol_content;
            // A non-success code ends the request with that server code before the body is looked
            // at.
            if (errorCode != EConstPBRespCodes.PB_RESP_SUCCESS.getValue()) {
                IException exception = ExceptionFactory.create("DefaultPackageVoSender before get resp vo", errorCode, cmd, subCmd, "");
                notifyException(sequence, exception);
                Logger.d("socket" + "tiaoshi" + "cProtocolClientReq.code is not 200000" + cmdObj + "code =" + errorCode);
                return true;
            }
            // Code -9 means no response type exists for the command. Code -10 below means parse
            // returned false or threw, since a Throwable from parse leaves dataRightStatus false.
            ResponseBase baseRespDataVo = CommandFlag.createResponse(cmdObj);
            if (null == baseRespDataVo) {
                IException exception = ExceptionFactory.create("DefaultPackageVoSender before decode" + " cmd =" + cmd + " subcmd =" + subCmd, -9, cmd, subCmd, "");
                notifyException(sequence, exception);
                Logger.d("socket" + "tiaoshi" + "baseRespDataVo instance error " + "cmdObj = " + cmdObj);
                return true;
            }
            baseRespDataVo.setCommand(cmdObj);
            boolean dataRightStatus = false;
            try {
                dataRightStatus = baseRespDataVo.parse(null == protocolContent ? null : protocolContent.toByteArray());
            } catch (Throwable e) {
                Logger.d("socket" + "tiaoshi" + "data decode fail" + cmdObj);
            }
            Logger.d("socket" + "tiaoshi" + "DefaultPackageVoSender baseRespDataVo" + baseRespDataVo.getCommand());
            if (!dataRightStatus) {
                IException exception = ExceptionFactory.create("DefaultPackageVoSender after decode", -10, cmd, subCmd, "");
                notifyException(sequence, exception);
                Logger.d("socket" + "tiaoshi" + "data receive not right");
                return true;
            }
            // A Throwable while posting the response is logged and turns into a false return.
            try {
                notifyGetData(sequence, baseRespDataVo);
            } catch (Throwable e) {
                Logger.d("socket" + "tiaoshi" + "th = " + e.getMessage());
                return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps the seq and the response in a ResultMessage for the handler; without a looper the
     * response is dropped and the request is failed with code -1 instead.
     */
    private void notifyGetData(int sequence, ResponseBase baseRespDataVo) {
        Message msg = Message.obtain();
        msg.what = EVENT_GET_MESSAGE_VO;
        ResultMessage message = new ResultMessage();
        message.seq = sequence;
        message.respVo = baseRespDataVo;
        msg.obj = message;
        ReceiveHandler handler = getHandler();
        if (null == handler) {
            IException exception = ExceptionFactory.create("notifyGetData handler is null", -1, "", "", "");
            notifyException(sequence, exception);
            return;
        }
        handler.sendMessage(msg);
    }

    /**
     * Without a handler the error is reported directly on the calling thread, keeping the original
     * code, or -5 when the exception itself is null.
     */
    private void notifyException(int sequence, IException exception) {
        Message msg = Message.obtain();
        msg.what = EVENT_GET_MESSAGE_VO_ERROR;
        ResultMessage message = new ResultMessage();
        message.seq = sequence;
        message.exception = exception;
        msg.obj = message;
        ReceiveHandler handler = getHandler();
        if (null == handler) {
            ServiceRegistry.Holder.getInstance().notifyError(((ResultMessage) msg.obj).seq, ExceptionFactory.create("notify exception but not handler#" + (null == exception ? "" : exception.getMessage()), null == exception ? -5 : exception.getCode()
                    , null == exception ? "" : exception.getCmd(), null == exception ? "" : exception.getSubCmd(), ""));
            return;
        }
        handler.sendMessage(msg);
    }

    /**
     * Same lazy rebuild as the sender's handler: null when no looper has started, and a new
     * handler whenever the started looper differs from the cached one's.
     */
    @Nullable
    private synchronized ReceiveHandler getHandler() {
        if (null == SocketLooperThread.SingletonHolder.getInstance().getStartedLooper()) {
            return null;
        }
        if (receiveHandler == null || receiveHandler.getLooper() != SocketLooperThread.SingletonHolder.getInstance().getStartedLooper()) {
            receiveHandler = new ReceiveHandler(SocketLooperThread.SingletonHolder.getInstance().getStartedLooper());
        }
        return receiveHandler;
    }

    /**
     * Holds either respVo or exception for one seq, depending on which event code the message
     * carries.
     */
    private static class ResultMessage {
        int seq;
        ResponseBase respVo;
        IException exception;
    }

    /**
     * Delivers results on the socket looper thread, the same thread that runs the sender's timeout
     * checks, so a reply and a timeout for one seq are handled one after the other.
     */
    private class ReceiveHandler extends Handler {
        ReceiveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_GET_MESSAGE_VO:
                    if (!(msg.obj instanceof ResultMessage)) {
                        return;
                    }
                    Logger.d("socket" + "tiaoshi" + "3" + ((ResultMessage) msg.obj).exception + " " +
                            ((ResultMessage) msg.obj).seq);
                    ServiceRegistry.Holder.getInstance().notifyResponse(((ResultMessage) msg.obj).seq, ((ResultMessage) msg.obj).respVo);
                    break;
                case EVENT_GET_MESSAGE_VO_ERROR:
                    if (!(msg.obj instanceof ResultMessage)) {
                        return;
                    }
                    ServiceRegistry.Holder.getInstance().notifyError(((ResultMessage) msg.obj).seq, ((ResultMessage) msg.obj).exception);
                    break;
                default:
                    break;
            }
        }
    }
}
