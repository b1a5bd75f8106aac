package com.sellevio.utils.task;

/**
 * Told when a task view shows and closes.
 */
public interface TaskViewListener {
    void onShow();

    void onClose();
}
