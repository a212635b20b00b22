/*
 * Tracks whether the socket session is usable and decides when to declare it broken. The single
 * instance comes from LoginState.getInstance. setValid(true) stamps lastSuccessTime and clears the
 * high-speed flag. checkSpeed does nothing but log for five timeouts after a success. After that
 * it invalidates the session when the high-speed flag is set, when keep-alive is flagged off, or
 * when a sampled download rate exceeds 30 KB/s. Login socket errors are reported through
 * ServiceRegistry using the stored callback id.
 */
package com.ralsavex.im.module;

import android.net.TrafficStats;

import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.sdk.SdkEntry;
import com.ralsavex.im.module.excep.ExceptionFactory;

public class NetworkState {
    private volatile boolean valid = false;

    public boolean isValid() {
        // String literals are interned, so every block in the process that synchronizes on
        // "isValid" shares this lock.
        synchronized ("isValid") {
            return valid;
        }
    }

    public void setValid(boolean value) {
        synchronized ("isValid") {
            valid = value;
            // A new success clears highSpeedFlag, so an old flag cannot invalidate the new
            // session.
            if (value) {
                lastSuccessTime = System.currentTimeMillis();
                highSpeedFlag = false;
            } else {
                lastSuccessTime = -1;
            }
        }
    }

    private long lastSuccessTime = -1;

    public static class LoginState {
        private static NetworkState instance = new NetworkState();

        public static NetworkState getInstance() {
            return instance;
        }
    }

    /**
     * -1 means no callback. notifyLoginError reports only ids above 0, so an id of 0 is ignored as
     * well.
     */
    private int loginCallbackId = -1;

    synchronized void notifyLoginError() {
        if (loginCallbackId > 0) {
            // Reports error code -11 tagged with the login command's cmd and subCmd.
            ServiceRegistry.Holder.getInstance().notifyError(loginCallbackId, ExceptionFactory.create(
                    "loginButSocketError", -11, CommandFlag.login.getCmd(),
                    CommandFlag.login.getSubCmd(), ""));
        }
    }

    public synchronized void setLoginCallbackId(int id) {
        this.loginCallbackId = id;
    }

    private boolean keepAliveEnabled = true;

    private synchronized boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public synchronized void setKeepAliveEnabled(boolean enable) {
        this.keepAliveEnabled = enable;
    }

    private long speedSampleStart = -1;

    private long speedSampleBytes = 0;

    public synchronized void checkSpeed() {
        // With the default timeout the grace window is 15000 * 5 = 75000 ms. Inside it this only
        // logs. lastSuccessTime of -1 (invalid) always falls through to the checks.
        if (lastSuccessTime != -1 && System.currentTimeMillis() - lastSuccessTime < AppConfig.getInstance().getTimeout() * 5) {
            ImLogUtil.log("socket", "lastSuccess", "value", "" + lastSuccessTime);
        } else {
            if (highSpeedFlag) {
                ImLogUtil.log("socket", "highSpeed", "value", "" + highSpeedFlag);
                setValid(false);
            } else {
                if (!isKeepAliveEnabled()) {
                    ImLogUtil.log("socket", "keepAliveNotWork");
                    setValid(false);
                } else {
                    // The first call outside the window only opens a sample of received KB.
                    if (speedSampleStart == -1) {
                        speedSampleStart = System.currentTimeMillis();
                        speedSampleBytes = getTotalRxBytes();
                    } else {
                        // Calls within 1 s of the sample start do nothing, which avoids dividing
                        // by a tiny interval.
                        if (System.currentTimeMillis() - speedSampleStart > 1000) {
                            // A sample older than 1.5 timeouts (22500 ms by default) counts as
                            // stale and is restarted rather than measured.
                            if (System.currentTimeMillis() - speedSampleStart >= AppConfig.getInstance().getTimeout() * 1.5f) {
                                speedSampleStart = System.currentTimeMillis();
                                speedSampleBytes = getTotalRxBytes();
                            } else {
                                // Gives KB per second in long arithmetic before widening to float.
                                // Example: 600 KB over 10000 ms gives 600 * 1000 / 10000 = 60,
                                // which is above 30, so the session is invalidated. The sample is
                                // then cleared so the next call opens a new one.
                                float speed = (getTotalRxBytes() - speedSampleBytes) * 1000 / (System.currentTimeMillis() - speedSampleStart);
                                speedSampleStart = -1;
                                speedSampleBytes = 0;
                                ImLogUtil.log("socket", "currentSpeed", "downspeed", "" + speed);
                                if (speed > 30) {
                                    setValid(false);
                                }
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * Returns 0 without a context or application info, or when per-uid stats are unsupported.
     * Otherwise it returns the device-wide received bytes in KB, not this app's.
     */
    private long getTotalRxBytes() {
        if (SdkEntry.getContext() == null || SdkEntry.getContext().getApplicationInfo() == null) {
            return 0;
        }
        return TrafficStats.getUidRxBytes(SdkEntry.getContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED
                ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * Read and written without a lock.
     */
    private boolean highSpeedFlag;

    public void setHighSpeed(boolean value) {
        highSpeedFlag = value;
    }

    public boolean isHighSpeed() {
        return highSpeedFlag;
    }
}
