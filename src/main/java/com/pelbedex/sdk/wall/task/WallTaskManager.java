/*
 * Hands every offer wall task to TaskManager.addTask under the one fixed key below, so all of them
 * join that key's queue.
 */
package com.pelbedex.sdk.wall.task;

import android.content.Context;

import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.task.TaskManager;

/**
 * The offer wall's queue of unsent tasks.
 */
public class WallTaskManager {

    private static final String key = "walltasks";

    public static final void addTask(Context context, Task task) {
        TaskManager.addTask(context, task, key);
    }
}
