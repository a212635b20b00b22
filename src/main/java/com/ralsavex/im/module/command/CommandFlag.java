/*
 * Declares the known commands as static constants. Because Command's constructor writes into
 * registry, initializing this class fills the table that Command.find searches. Since find reads
 * CommandFlag.registry, calling it triggers this initialization first. A lookup table gives
 * keep-alive, login and logout their header codes; every other command gets 2. createResponse
 * builds a response object by reflection for commands that declare a response class.
 */
package com.ralsavex.im.module.command;

import com.ralsavex.im.module.response.KickoutUserNotify;
import com.ralsavex.im.module.response.MsgBackwardNotify;
import com.ralsavex.im.module.response.MsgReadedNotify;
import com.ralsavex.im.module.response.ResponseBase;
import com.ralsavex.im.module.response.SendMsgNotify;
import com.ralsavex.im.module.response.SysMsgNotify;
import com.ralsavex.im.module.room.SendRoomNotify;
import com.ralsavex.im.sdk.log.Logger;

import java.util.HashMap;

public class CommandFlag {
    /**
     * Must stay above the constants. Static initializers run in text order, and each Command
     * constructor puts into this map, so declaring it later would leave it null during those puts.
     */
    static HashMap<String, Command> registry = new HashMap<String, Command>();


    public final static Command ack = new Command("zzmsg", "ack");
    public final static Command deleteSysMsg = new Command("zzmsg", "delete_sys_msg");
    public final static Command getCloudMsg = new Command("zzmsg", "get_cloud_msg");
    public final static Command getMsgReaded = new Command("zzmsg", "get_msg_readed");
    public final static Command getUnreadCount = new Command("zzmsg", "get_unread_count");
    /**
     * Only the commands given setResponseClass produce an object from createResponse; all others
     * yield null.
     */
    public final static Command kickout = new Command("user", "kickout").setResponseClass(KickoutUserNotify.class);
    public final static Command msgReadedNotify = new Command("zzmsg", "msg_readed_notify").setResponseClass(MsgReadedNotify.class);
    public final static Command msgReaded = new Command("zzmsg", "msg_readed");
    public final static Command preloadMsg = new Command("zzmsg", "preload_msg");

    public final static Command resetContactUnread = new Command("zzmsg", "reset_contact_unread");
    public final static Command notify = new Command("zzmsg", "notify").setResponseClass(SendMsgNotify.class);
    public final static Command send = new Command("zzmsg", "send");
    public final static Command getPassSysMsg = new Command("zzmsg", "get_pass_sys_msg");
    public final static Command pushNotify = new Command("zzmsg", "push_notify").setResponseClass(SysMsgNotify.class);
    public final static Command backward = new Command("zzmsg", "backward");
    public final static Command backwardNotify = new Command("zzmsg", "backward_notify").setResponseClass(MsgBackwardNotify.class);

    public final static Command deleteContact = new Command("zzuser", "delete_contact");
    public final static Command keepAlive = new Command("zzuser", "keep_alive");

    /**
     * The only command here that needs no login. NetworkState reports socket errors against this
     * command's cmd and subCmd.
     */
    public final static Command login = new Command("zzuser", "login").setNeedsLogin(false);
    public final static Command logout = new Command("zzuser", "logout");
    public final static Command getContacts = new Command("zzuser", "get_contacts");
    public final static Command getIncrementContacts = new Command("zzuser", "get_increment_contacts");


    public final static Command sendRoom = new Command("zzmedia", "send_room");
    public final static Command roomNotify = new Command("zzmedia", "room_notify").setResponseClass(SendRoomNotify.class);
    public final static Command roomAck = new Command("zzmedia", "room_ack");
    public final static Command voiceToken = new Command("zzmedia", "voice_token");

    public final static Command getRoom = new Command("zzmedia", "get_room");

    /**
     * Keyed through Command.equals and hashCode, so any Command with the same cmd and subCmd maps
     * to the same code.
     */
    private static HashMap<Command, Integer> headerCmds = new HashMap<>();

    static {
        headerCmds.put(keepAlive, 3);
        headerCmds.put(login, 4);
        headerCmds.put(logout, 5);
    }

    /**
     * null logs a message and returns 2, the same code an unmapped command gets.
     */
    public static int getHeaderCmd(Command cmd) {
        if (cmd == null) {
            Logger.debug("config", "cmd can not be null");
            return 2;
        }
        Integer result = headerCmds.get(cmd);
        if (result != null) {
            return result;
        }
        return 2;
    }

    public static ResponseBase createResponse(Command command) {
        if(command==null||command.getResponseClass()==null){
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure is printed, and
            // the method returns null.
            return command.getResponseClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
