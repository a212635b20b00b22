/*
 * Process-wide map from task id to ScheduledTask, with synchronized add, lookup and remove for
 * Scheduler; adding an existing id replaces the stored task.
 */
package com.ralsavex.scheduler;

import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {

    private static TaskRegistry instance = new TaskRegistry();

    private Map<String, ScheduledTask> tasks = new HashMap<>();

    static TaskRegistry getInstance() {
        return instance;
    }

    synchronized void addTask(ScheduledTask task) {
        // Null tasks and null ids are ignored.
        if (task == null || task.getId() == null) {
            return;
        }
        tasks.put(task.getId(), task);
    }

    synchronized boolean contains(String id) {
        return tasks.containsKey(id);
    }

    synchronized ScheduledTask removeTask(String id) {
        return tasks.remove(id);
    }

}
