/*
 * Runs ScheduledTasks repeatedly on the main thread through one Handler. register drops any task
 * with the same id, resets the task, stores it in TaskRegistry and posts its first tick one
 * interval later. Each handled tick calls onTick and, while the id is still registered, posts the
 * next. Reaching the loop limit, or a call to cancel or unregister, removes the id and its pending
 * messages, then calls onFinish or onCancel.
 */
package com.ralsavex.scheduler;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.ralsavex.lib.log.core.Logger;

public class Scheduler {

    private static final int MESSAGE_KEY_SCHEDULE = 124578;
    private static Scheduler instance;

    public static Scheduler getInstance() {
        if (instance == null) {
            synchronized (Scheduler.class) {
                if (instance == null) {
                    instance = new Scheduler();
                }
            }
        }
        return instance;
    }


    /**
     * Ticks run on the main looper; a message with another what value or no obj is left unhandled
     * here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (MESSAGE_KEY_SCHEDULE == msg.what && msg.obj != null) {
                ScheduledTask task = (ScheduledTask) msg.obj;
                // onTick raises the count before scheduleNext checks it. The isRegistered check
                // ends the loop if the listener cancelled the task during onTick.
                task.onTick(task);
                if (isRegistered(task)) {
                    scheduleNext(task);
                }
                return true;
            }
            return false;
        }
    });

    private Scheduler() {
    }

    public synchronized void register(ScheduledTask task) {
        if (task == null) {
            return;
        }

        Logger.f("SchedulerProxy register id=%s", task.getId());

        // 如果已经注册过：需要先取消注册
        if (isRegistered(task)) {
            Logger.f("SchedulerProxy id=%s has registered and unregister first", task.getId());
            // The earlier registration gets its onCancel or onFinish callback and loses its
            // pending messages before the task is reset.
            cancel(task);
        }

        // 重置运行状态
        task.reset();

        // 注册该任务
        TaskRegistry.getInstance().addTask(task);

        //设置下一次执行
        scheduleNext(task);
    }


    /**
     * 是否已经注册：判断该任务是否已经被调度
     *
     * @param task 任务
     */
    public boolean isRegistered(ScheduledTask task) {
        return task != null && TaskRegistry.getInstance().contains(task.getId());
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void scheduleNext(final ScheduledTask task) {
        if (task == null) {
            return;
        }

        // Example: maxLoop 3 with interval 1000 ticks at about 1, 2 and 3 seconds. After the third
        // tick the count meets the limit, so cancel runs and onFinish fires. With maxLoop 0 this
        // branch runs at register time, and onFinish fires with no tick.
        if (task.isLoopFinished()) {
            Logger.f("SchedulerProxysetNextLoopTime id=%s loopFinish", task.getId());
            cancel(task);
        } else {
            Logger.v("SchedulerProxysetNextLoopTime id=%s continue", task.getId());

            // The task is the message obj, which is also the token that removeCallbacksAndMessages
            // matches in unregister.
            Message message = Message.obtain(mHandler, MESSAGE_KEY_SCHEDULE, task);
            mHandler.sendMessageDelayed(message, task.getLoopInterval());
        }

    }

    /**
     * 取消注册
     *
     * @param task 任务
     */
    public synchronized void cancel(ScheduledTask task) {
        if (task != null) {
            unregister(task.getId());
        }
    }

    /**
     * 取消注册
     *
     * @param id 任务ID
     */
    public synchronized void unregister(String id) {
        Logger.f("SchedulerProxy unregister id=%s", id);

        if (id == null) {
            return;
        }

        // An unknown id gives null, so nothing is removed and no callback fires.
        ScheduledTask task = TaskRegistry.getInstance().removeTask(id);
        // Pending tick messages are removed by task token. The callback depends on the count at
        // removal time: onFinish when the limit was reached, onCancel otherwise.
        if (task != null) {
            // 移除待执行的消息
            mHandler.removeCallbacksAndMessages(task);

            //取消成功后回调
            if (task.isLoopFinished()) {
                task.onFinish(task);
            } else {
                task.onCancel(task);
            }
        }
    }


}
