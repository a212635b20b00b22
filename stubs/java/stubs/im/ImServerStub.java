// Stand-in for the app's IM server (the front servers the IM SDK in com.ralsavex.im connects to),
// which can't be had here. It is a plain TCP server on loopback speaking the SDK's framing (a
// 48-byte big-endian header: magic 0x20110708, cmd, body length, 36 zero bytes) with the app's own
// protocol messages. It holds only what the run gives it: per-contact unread counts and system
// messages per group. It answers login, keep-alive, logout, unread counts, pages of system
// messages and unread resets from that data, can push a system message or a kick-out, and records
// every request it gets.
package stubs.im;

import com.ralsavex.im.module.data.pb.CProtocolClientReq;
import com.ralsavex.im.module.data.pb.CProtocolServerResp;
import com.ralsavex.im.module.data.pb.CZZCloudMsgInfo;
import com.ralsavex.im.module.data.pb.CZZContactUnreadCountInfo;
import com.ralsavex.im.module.data.pb.CZZGetPassSysMsgReq;
import com.ralsavex.im.module.data.pb.CZZGetPassSysMsgResp;
import com.ralsavex.im.module.data.pb.CZZGetUnreadMsgCountReq;
import com.ralsavex.im.module.data.pb.CZZGetUnreadMsgCountResp;
import com.ralsavex.im.module.data.pb.CZZKeepAliveReq;
import com.ralsavex.im.module.data.pb.CZZKickoutUserNotify;
import com.ralsavex.im.module.data.pb.CZZResetContactUnreadCountReq;
import com.ralsavex.im.module.data.pb.CZZResetContactUnreadCountResp;
import com.ralsavex.im.module.data.pb.CZZSysMsgNotify;
import com.ralsavex.im.module.data.pb.CZZUserLoginReq;
import com.ralsavex.im.module.data.pb.CZZUserLoginResp;
import com.ralsavex.im.module.data.pb.CZZUserLogoutReq;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

public class ImServerStub {
    public static final int MAGIC = 0x20110708;
    public static final int OK = 200000;

    /** One request as the stand-in got it: frame cmd, command, seq, uid and the decoded body. */
    public static class Received {
        public final int frameCmd;
        public final String cmd;
        public final String subCmd;
        public final int seq;
        public final Long uid;
        public final Message<?, ?> body;

        Received(int frameCmd, CProtocolClientReq req, Message<?, ?> body) {
            this.frameCmd = frameCmd;
            this.cmd = req.cmd;
            this.subCmd = req.sub_cmd;
            this.seq = req.seq == null ? 0 : req.seq;
            this.uid = req.uid;
            this.body = body;
        }

        @Override
        public String toString() {
            return cmd + "/" + subCmd + " seq=" + seq + " " + body;
        }
    }

    private final ServerSocket server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /**
     * Every connection shares these counts and messages. The uid a request carries is only
     * recorded, never used to pick whose data is read or changed, unlike a server of many users.
     */
    private final Map<Long, Integer> unread = new LinkedHashMap<>();
    private final Map<Long, List<CZZCloudMsgInfo>> messages = new LinkedHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    /**
     * Only one logged-in connection is kept. A later successful login replaces it, so pushes reach
     * only the newest one, while the older connection stays open but gets none.
     */
    private volatile DataOutputStream loggedIn;
    private final AtomicInteger open = new AtomicInteger();

    private ImServerStub() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "im-stub-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static ImServerStub start() throws IOException {
        return new ImServerStub();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * Result code answered to this sub command from now on (OK by default): for "login" anything
     * else refuses the login, for the others it is an error reply without content.
     */
    public void setCode(String subCmd, int code) {
        codes.put(subCmd, code);
    }

    public synchronized void setUnread(long contactUid, int count) {
        unread.put(contactUid, count);
    }

    public synchronized int unread(long contactUid) {
        Integer count = unread.get(contactUid);
        return count == null ? 0 : count;
    }

    /** Stores a system message of a group (contact) for get_pass_sys_msg. */
    public synchronized void addSystemMessage(long groupId, long msgId, long time, String msgData, int readStatus) {
        List<CZZCloudMsgInfo> list = messages.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(groupId, list);
        }
        list.add(new CZZCloudMsgInfo.Builder().msg_id(msgId).from_uid(groupId).time(time)
                .msg_data(msgData).read_status(readStatus).build());
    }

    /** Stores a new unread system message and pushes it to the logged-in connection. */
    public void pushSystemMessage(long groupId, long msgId, long time, String msgData) throws IOException {
        synchronized (this) {
            addSystemMessage(groupId, msgId, time, msgData, 1);
            unread.put(groupId, unread(groupId) + 1);
        }
        push("zzmsg", "push_notify", new CZZSysMsgNotify.Builder().msg_id(msgId).group_id(groupId)
                .time(time).msg_data(msgData).build());
    }

    /** Tells the logged-in connection that its user was logged out elsewhere. */
    public void kickOut(int reason, String desc) throws IOException {
        push("user", "kickout", new CZZKickoutUserNotify.Builder().reason(reason).logout_desc(desc).build());
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request of this sub command, or null. */
    public Received last(String subCmd) {
        List<Received> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).subCmd != null && all.get(i).subCmd.equals(subCmd)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** How many client connections are open now. */
    public int connections() {
        return open.get();
    }

    public boolean isLoggedIn() {
        return loggedIn != null;
    }

    /** Breaks the logged-in connection, as a network loss or a server restart would. */
    public void dropConnection() throws IOException {
        DataOutputStream out = loggedIn;
        if (out == null) {
            throw new IllegalStateException("no logged-in connection");
        }
        loggedIn = null;
        out.close();
    }

    private void push(String cmd, String subCmd, Message<?, ?> body) throws IOException {
        DataOutputStream out = loggedIn;
        if (out == null) {
            throw new IllegalStateException("no logged-in connection");
        }
        write(out, 2, cmd, subCmd, 0, OK, body.encode());
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                open.incrementAndGet();
                Thread reader = new Thread(() -> serve(socket), "im-stub-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int magic = in.readInt();
                int frameCmd = in.readInt();
                int length = in.readInt();
                in.readFully(new byte[36]);
                if (magic != MAGIC) {
                    break;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                answer(out, frameCmd, CProtocolClientReq.ADAPTER.decode(body));
            }
        } catch (IOException e) {
            // connection closed by the client
        } finally {
            if (loggedIn == out) {
                loggedIn = null;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            open.decrementAndGet();
        }
    }

    private void answer(DataOutputStream out, int frameCmd, CProtocolClientReq req) throws IOException {
        String sub = req.sub_cmd == null ? "" : req.sub_cmd;
        byte[] content = req.protocol_content == null ? new byte[0] : req.protocol_content.toByteArray();
        int seq = req.seq == null ? 0 : req.seq;
        Message<?, ?> reply;
        Integer code = codes.get(sub);
        if (code == null) {
            code = OK;
        }
        switch (sub) {
            case "login":
                record(frameCmd, req, CZZUserLoginReq.ADAPTER, content);
                reply = new CZZUserLoginResp();
                if (code == OK) {
                    loggedIn = out;
                }
                break;
            case "keep_alive":
                record(frameCmd, req, CZZKeepAliveReq.ADAPTER, content);
                reply = null;
                break;
            case "logout":
                record(frameCmd, req, CZZUserLogoutReq.ADAPTER, content);
                if (loggedIn == out) {
                    loggedIn = null;
                }
                reply = null;
                break;
            case "get_unread_count":
                record(frameCmd, req, CZZGetUnreadMsgCountReq.ADAPTER, content);
                reply = unreadCounts();
                break;
            case "get_pass_sys_msg":
                reply = page(record(frameCmd, req, CZZGetPassSysMsgReq.ADAPTER, content));
                break;
            case "reset_contact_unread":
                CZZResetContactUnreadCountReq reset = record(frameCmd, req, CZZResetContactUnreadCountReq.ADAPTER, content);
                if (code == OK && reset.contact_uid != null) {
                    setUnread(reset.contact_uid, 0);
                }
                reply = new CZZResetContactUnreadCountResp();
                break;
            default:
                received.add(new Received(frameCmd, req, null));
                return;
        }
        write(out, frameCmd, req.cmd, req.sub_cmd, seq, code,
                reply == null || code != OK ? new byte[0] : reply.encode());
    }

    private <M extends Message<?, ?>> M record(int frameCmd, CProtocolClientReq req, ProtoAdapter<M> adapter,
                                               byte[] content) throws IOException {
        M body = adapter.decode(content);
        received.add(new Received(frameCmd, req, body));
        return body;
    }

    private synchronized CZZGetUnreadMsgCountResp unreadCounts() {
        List<CZZContactUnreadCountInfo> items = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : unread.entrySet()) {
            items.add(new CZZContactUnreadCountInfo.Builder().contact_uid(e.getKey()).unread_count(e.getValue()).build());
        }
        return new CZZGetUnreadMsgCountResp.Builder().unread_info(items).build();
    }

    /** Up to count messages of the group older than the given time, newest first. */
    private synchronized CZZGetPassSysMsgResp page(CZZGetPassSysMsgReq req) {
        List<CZZCloudMsgInfo> all = messages.get(req.group_id);
        List<CZZCloudMsgInfo> older = new ArrayList<>();
        if (all != null) {
            long before = req.time == null ? Long.MAX_VALUE : req.time;
            for (CZZCloudMsgInfo info : all) {
                if (info.time < before) {
                    older.add(info);
                }
            }
        }
        older.sort((a, b) -> Long.compare(b.time, a.time));
        int count = req.count == null ? older.size() : Math.min(req.count, older.size());
        return new CZZGetPassSysMsgResp.Builder().msg_data(new ArrayList<>(older.subList(0, count))).build();
    }

    private static void write(DataOutputStream out, int frameCmd, String cmd, String subCmd, int seq, int code,
                              byte[] content) throws IOException {
        byte[] body = new CProtocolServerResp.Builder().code(code).cmd(cmd).sub_cmd(subCmd).seq(seq)
                .protocol_content(ByteString.of(content)).build().encode();
        ByteBuffer header = ByteBuffer.allocate(48);
        header.putInt(MAGIC).putInt(frameCmd).putInt(body.length);
        synchronized (out) {
            out.write(header.array());
            out.write(body);
            out.flush();
        }
    }

    public void stop() throws IOException {
        server.close();
    }
}
