/*
 * Holds one repeating task's id, interval, loop limit and tick count, and forwards each callback
 * to an optional listener, passing itself. Scheduler drives it: it calls onTick for each due
 * message and checks isLoopFinished to stop. When the task is removed, Scheduler calls onFinish or
 * onCancel.
 */
package com.ralsavex.scheduler;

import android.os.Bundle;

public class ScheduledTask implements ScheduleListener {

    private String id;
    private long loopInterval;
    private int maxLoop;

    private Bundle bundle;

    private ScheduleListener listener;

    private boolean paused = false;

    private long lastRunTime = 0;
    private int loopCount;
    /**
     * Shared by all tasks, so ids generated in the same millisecond still differ.
     */
    private static int sequence = 1;

    public ScheduledTask(String id, long loopInterval, int maxLoop, ScheduleListener listener) {
        loopCount = 0;
        setId(id);
        setLoopInterval(loopInterval);
        setMaxLoop(maxLoop);
        setListener(listener);
    }

    /**
     * 重置任务状态
     */
    public void reset() {
        // Scheduler.register calls this, so a re-registered task counts its loops from zero again.
        lastRunTime = 0;
        loopCount = 0;

        if (bundle != null) {
            bundle.clear();
        }
    }

    public boolean isLoopFinished() {
        // maxLoop -1 means no limit. Any other limit is reached once the count meets it, so a
        // limit of 0 is finished before any tick.
        return loopCount >= maxLoop && maxLoop != -1;
    }

    //======================================================
    //
    //   Getter & Setter
    //
    //======================================================

    public ScheduledTask setListener(ScheduleListener listener) {
        this.listener = listener;
        return this;
    }

    public int getMaxLoop() {
        return maxLoop;
    }

    public ScheduledTask setMaxLoop(int loop) {
        // Normalises the limit: -1 and positive values stay, while 0 and other negatives become 0;
        // for example, -5 gives 0.
        if (loop == -1) {
            maxLoop = -1;
        } else if (loop > 0) {
            maxLoop = loop;
        } else {
            maxLoop = 0;
        }

        return this;
    }

    public String getId() {
        return id;
    }

    public ScheduledTask setId(String id) {
        // A null or empty id is replaced by ACTION_ALARM_ plus the current millis and the next
        // sequence number, so the registry key is never null.
        this.id = id == null || id.isEmpty() ? "ACTION_ALARM_" + System.currentTimeMillis() + "_" + (sequence++) : id;

        return this;
    }

    public long getLoopInterval() {
        return loopInterval;
    }

    public ScheduledTask setLoopInterval(long loopInterval) {
        // Non-positive intervals fall back to 60000 ms, one minute.
        this.loopInterval = loopInterval <= 0 ? 60 * 1000 : loopInterval;

        return this;
    }

    /**
     * @see ScheduleListener#onTick(ScheduledTask)
     */
    @Override
    public void onTick(ScheduledTask task) {
        if (listener != null) {
            // The listener runs before the count is raised, so during a tick it sees only earlier
            // ticks counted. The argument is ignored and this task is passed on.
            listener.onTick(this);
        }

        ++loopCount;
        lastRunTime = System.currentTimeMillis();
    }

    /**
     * @see ScheduleListener#onCancel(ScheduledTask)
     */
    @Override
    public void onCancel(ScheduledTask task) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * @see ScheduleListener#onFinish(ScheduledTask)
     */
    @Override
    public void onFinish(ScheduledTask task) {
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " id=" + id + " currentLoop=" + loopCount + " maxLoop=" + maxLoop;
    }
}
