/*
 * Sends keep-alive requests from a Scheduler task that fires every 3 minutes. start registers the
 * task to loop without limit (maxLoop -1); stop(n) re-registers it with n loops. suspend is
 * stop(3), and resume restarts only while the login state is valid. Each send stamps
 * lastKeepAliveTime. If more than 210 s passed since the previous stamp, it turns keep-alive off
 * in NetworkState, and NetworkState.checkSpeed then counts that as a reason to invalidate the
 * connection.
 */
package com.ralsavex.im.module;

import com.dortefen.ralsavex.lib.log.util.DebugLog;
import com.ralsavex.im.module.interf.ConnectionManager;
import com.ralsavex.im.module.request.SessionRequestFactory;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.scheduler.ScheduleListener;
import com.ralsavex.scheduler.ScheduledTask;
import com.ralsavex.scheduler.Scheduler;

public class KeepAliveController implements ConnectionManager {
    /**
     * -1 means there is no stamp: nothing has run yet, or stop was called with times <= 0.
     */
    private long lastKeepAliveTime = -1;
    /**
     * Period of 180000 ms; the -1 loop count means the task repeats without limit.
     */
    private ScheduledTask keepAliveTimer =
            new ScheduledTask("keepAliveStrategy", 60 * 3 * 1000, -1, new ScheduleListener() {
                @Override
                public void onTick(ScheduledTask task) {
                    DebugLog.d("sockettiaoshi" + "定时器到时，发送心跳");
                    ImLogUtil.log("socket", "sendKeepAlive", "isValid",
                            "" + NetworkState.LoginState.getInstance().isValid(), "lastTime",
                            "" + (System.currentTimeMillis() - lastKeepAliveTime));
                    if (!NetworkState.LoginState.getInstance().isValid()) {
                        return;
                    }
                    // The 210000 ms threshold is 30 s longer than the period. Example: last send
                    // at t=0 and next tick at t=215 s gives 215000 > 210000, so keep-alive is
                    // flagged off. Nothing in this class sets it back on.
                    if (lastKeepAliveTime != -1 && System.currentTimeMillis() - lastKeepAliveTime > 210000L) {
                        NetworkState.LoginState.getInstance().setKeepAliveEnabled(false);
                    }
                    // The stamp is taken before sending, so the next tick measures from this send.
                    lastKeepAliveTime = System.currentTimeMillis();
                    SessionRequestFactory.newKeepAliveRequest().setUid(UserInfo.getInstance().getUid()).send();
                }

                @Override
                public void onCancel(ScheduledTask task) {
                    DebugLog.d("sockettiaoshi" + "定时器到时，取消发送心跳");
                }

                @Override
                public void onFinish(ScheduledTask task) {

                }
            });

    @Override
    public void start() {
        // Calling start again while the unlimited task is registered does nothing: no extra send
        // and no timer reset.
        if (Scheduler.getInstance().isRegistered(keepAliveTimer)) {
            //如果已经注册，并且是长连接，则不做任何动作.
            if (keepAliveTimer.getMaxLoop() == -1) {
                return;
            }
        }
        // This point is reached while registered only with a finite loop count, as left by stop.
        // Restarting then sends a keep-alive at once if the login is valid. An unregistered task
        // gets no immediate send.
        if (NetworkState.LoginState.getInstance().isValid() && Scheduler.getInstance().isRegistered(keepAliveTimer)) {
            if (lastKeepAliveTime != -1 && System.currentTimeMillis() - lastKeepAliveTime > 210000L) {
                NetworkState.LoginState.getInstance().setKeepAliveEnabled(false);
            }
            SessionRequestFactory.newKeepAliveRequest().setUid(UserInfo.getInstance().getUid()).send();
            ImLogUtil.log("socket", "sendKeepAlive", "isValid",
                    "" + NetworkState.LoginState.getInstance().isValid(), "lastTime",
                    "" + (System.currentTimeMillis() - lastKeepAliveTime), "from", "start");
        }
        // The stamp is reset even when nothing was sent, so the first tick is not judged against
        // an older send.
        lastKeepAliveTime = System.currentTimeMillis();
        ImLogUtil.log("socket", "keepAliveStart");
        // The loop count must be set before register for the scheduler to see it.
        keepAliveTimer.setMaxLoop(-1);
        Scheduler.getInstance().register(keepAliveTimer);


    }

    @Override
    public void stop(int times) {
        ImLogUtil.log("socket", "keepAliveStop", "times", "" + times);
        // Sends one final keep-alive, but only when the login is valid, times is positive and the
        // task is registered.
        if (NetworkState.LoginState.getInstance().isValid() && times > 0 && Scheduler.getInstance().isRegistered(keepAliveTimer)) {
            if (lastKeepAliveTime != -1 && System.currentTimeMillis() - lastKeepAliveTime > 210000L) {
                NetworkState.LoginState.getInstance().setKeepAliveEnabled(false);
            }
            SessionRequestFactory.newKeepAliveRequest().setUid(UserInfo.getInstance().getUid()).send();
            ImLogUtil.log("socket", "sendKeepAlive", "isValid",
                    "" + NetworkState.LoginState.getInstance().isValid(), "lastTime",
                    "" + (System.currentTimeMillis() - lastKeepAliveTime), "from", "stop");
            lastKeepAliveTime = System.currentTimeMillis();
        }
        // A non-positive count clears the stamp, so a later start or tick does not compare against
        // a stale send.
        if (times <= 0) {
            lastKeepAliveTime = -1;
        }
        keepAliveTimer.setMaxLoop(times);
        Scheduler.getInstance().register(keepAliveTimer);
    }

    @Override
    public void resume() {
        if (!NetworkState.LoginState.getInstance().isValid()) {
            return;
        }
        start();
    }

    @Override
    public void suspend() {
        // Limits the task to 3 more loops instead of cancelling it.
        stop(3);
    }
}
