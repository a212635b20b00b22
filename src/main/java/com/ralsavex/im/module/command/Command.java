/*
 * Names a protocol operation by its cmd and subCmd pair. The constructor registers each instance
 * in CommandFlag.registry under the key "cmd&&subCmd", so find can get it back from the two
 * strings. A later command with the same pair replaces the earlier one. Chained setters attach an
 * optional response class and a login-required flag.
 */
package com.ralsavex.im.module.command;

import android.support.annotation.Nullable;

import com.ralsavex.im.module.response.ResponseBase;
import com.ralsavex.im.sdk.log.Logger;
import com.ralsavex.im.sdk.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class Command {
    private String cmd;
    private String subCmd;
    private boolean needsLogin = true;
    private int id = 0;

    private static AtomicInteger idGen = new AtomicInteger(1);

    Command(String cmd, String subCmd) {

        // Bad input is only logged; the command is still built and registered. An "&&" inside a
        // part makes keys collide: ("a&&b","c") and ("a","b&&c") both give "a&&b&&c".
        if (StringUtils.isEmptyString(cmd) || StringUtils.isEmptyString(subCmd) || cmd.contains("&&") || subCmd.contains("&&")) {
            Logger.debug("api", "not useful cmd or sub cmd;cmd = " + cmd + " subcmd = " + subCmd);
        }
        this.cmd = cmd;
        this.subCmd = subCmd;
        // The counter starts at 1 and counts down, so ids run 0, -1, -2 and so on, in construction
        // order.
        id = idGen.decrementAndGet();
        CommandFlag.registry.put(toString(), this);
    }

    @Nullable
    public static Command find(String cmd, String subCmd) {
        if (cmd == null || subCmd == null) {
            return null;
        }
        // Must match the toString format, or lookups miss.
        String key = cmd + "&&" + subCmd;
        return CommandFlag.registry.get(key);
    }

    public String toString() {
        return cmd + "&&" + subCmd;
    }

    public String getCmd() {
        return this.cmd;
    }

    public String getSubCmd() {
        return this.subCmd;
    }

    public boolean isValid() {
        return !StringUtils.isEmptyString(cmd) && !StringUtils.isEmptyString(subCmd);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Command) {
            Command c = (Command) o;
            // Commands with an empty cmd or subCmd are never equal to anything, even themselves.
            if (c.isValid() && isValid() && cmd.equals(c.cmd) && subCmd.equals(c.subCmd)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Summing the two hashes makes swapped pairs collide, but equals still tells them apart.
        return (cmd == null ? 0 : cmd.hashCode()) + (subCmd == null ? 0 : subCmd.hashCode());
    }

    public int getId() {
        return this.id;
    }

    /**
     * null means createResponse yields no object for this command.
     */
    private Class<? extends ResponseBase> responseClass;

    Class<? extends ResponseBase> getResponseClass() {
        return responseClass;
    }

    public Command setResponseClass(Class<? extends ResponseBase> responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    public Command setNeedsLogin(boolean flag) {
        this.needsLogin = flag;
        return this;
    }

    public boolean needsLogin() {
        return needsLogin;
    }
}
