/*
 * Callbacks a ScheduledTask gets per tick, on cancel and on finish.
 */
package com.ralsavex.scheduler;

public interface ScheduleListener {
    void onTick(final ScheduledTask task);

    void onCancel(final ScheduledTask task);

    void onFinish(final ScheduledTask task);
}
