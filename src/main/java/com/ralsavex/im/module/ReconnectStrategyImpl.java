/*
 * Carries out the ReconnectPolicy contract with two volatile flags and one scheduled task. Timer
 * ticks and direct callers both end in reconnectNow. That method connects through ClientApi only
 * when the strategy is not stopped, the login state is not valid and the active network is
 * connected. The flags only gate: resume clears them but starts nothing, so startTimer must be
 * called again to restart the timer.
 */
package com.ralsavex.im.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.module.interf.PacketMatcher;
import com.ralsavex.im.module.interf.ReconnectPolicy;
import com.ralsavex.im.sdk.SdkEntry;
import com.ralsavex.scheduler.ScheduleListener;
import com.ralsavex.scheduler.ScheduledTask;
import com.ralsavex.scheduler.Scheduler;

/**
 * Reconnects after a lost or failed connection: a timer retries every check interval (50 s) up
 * to the connect-retry limit, and reconnectNow retries at once when a request needs the socket.
 * stop() (logout, kick-out, refused PPU) blocks both until resume(); suspend() (background)
 * stops the timer and keeps it from starting again until resume(), but leaves reconnectNow.
 */
public class ReconnectStrategyImpl implements ReconnectPolicy {
    /**
     * Volatile because the scheduler's tick and the callers may run on different threads.
     */
    private volatile boolean stopped = false;
    private volatile boolean paused = false;

    /**
     * The interval and retry limit are read from AppConfig once, when this object is built. Later
     * config changes do not reach this timer.
     */
    private final ScheduledTask reconnectTimer = new ScheduledTask("reconnectStrategy",
            AppConfig.getInstance().getCheckInterval(), AppConfig.getInstance().getMaxConnectRetries(),
            new ScheduleListener() {
                @Override
                public void onTick(ScheduledTask task) {
                    ImLogUtil.log("socket", "reconnectTick");
                    // Each tick tries once. When the retry limit is reached, the task ends and
                    // nothing more is done here.
                    reconnectNow();
                }

                @Override
                public void onCancel(ScheduledTask task) {
                }

                @Override
                public void onFinish(ScheduledTask task) {
                }
            });

    @Override
    public void setListener(PacketMatcher packetMatcher) {
    }

    @Override
    public void startTimer() {
        // Skips when the timer is already registered, so repeated calls never add a second timer.
        if (stopped || paused || Scheduler.getInstance().isRegistered(reconnectTimer)) {
            return;
        }
        Scheduler.getInstance().register(reconnectTimer);
    }

    @Override
    public void reconnectNow() {
        // paused is not checked here, so a request can still reconnect in the background. Nothing
        // happens while LoginState reports valid.
        if (stopped || NetworkState.LoginState.getInstance().isValid() || !isReachable("reconnectNow")) {
            return;
        }
        ClientApi.Holder.getInstance().connect();
    }

    @Override
    public void cancelTimer() {
        // Does nothing when the timer is not registered.
        if (Scheduler.getInstance().isRegistered(reconnectTimer)) {
            Scheduler.getInstance().cancel(reconnectTimer);
        }
    }

    @Override
    public void pause() {
        paused = true;
        cancelTimer();
    }

    @Override
    public void stop() {
        stopped = true;
        cancelTimer();
    }

    @Override
    public boolean isReachable(String cause) {
        // Asks the system for the active network. No network, or one that is not connected, counts
        // as unreachable and logs the cause.
        ConnectivityManager manager = (ConnectivityManager) SdkEntry.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean reachable = info != null && info.isConnected();
        if (!reachable) {
            ImLogUtil.log("socket", "notReachable", "cause", cause);
        }
        return reachable;
    }

    @Override
    public void resume() {
        // Only clears the flags. The timer stays off until startTimer is called.
        stopped = false;
        paused = false;
    }

    @Override
    public void suspend() {
        // Same as pause, so going to the background and pausing share one path.
        pause();
    }
}
