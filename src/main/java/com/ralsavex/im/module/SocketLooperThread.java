/*
 * Holds one named HandlerThread that SingletonHolder creates at class load but only starts when
 * asked, so every Handler built from getStartedLooper() posts to the same single thread and runs
 * in order.
 */
package com.ralsavex.im.module;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one background thread on which packets are built, sent, matched to their requests and on
 * which the socket connects. It starts on first use.
 */
public class SocketLooperThread extends HandlerThread {

    private SocketLooperThread() {
        super("im-socket-looper");
    }

    /**
     * Synchronized so that two first callers cannot both see NEW and call start() twice, which
     * would throw IllegalThreadStateException; getLooper() then blocks until the new thread has
     * prepared its looper.
     */
    public synchronized Looper getStartedLooper() {
        if (getState() == State.NEW) {
            start();
        }
        return getLooper();
    }

    public static class SingletonHolder {
        private static final SocketLooperThread instance = new SocketLooperThread();

        public static SocketLooperThread getInstance() {
            return instance;
        }
    }
}
