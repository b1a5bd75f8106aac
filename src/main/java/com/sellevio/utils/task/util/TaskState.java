package com.sellevio.utils.task.util;

/**
 * A task's state: new, shown, started, rewarded.
 */
public enum TaskState {
    INACTIVITY, ACTIVITY, RUNNING, COMPLETED
}
