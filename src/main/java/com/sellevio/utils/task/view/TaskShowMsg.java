/*
 * Shows the task pages' short toast messages through one shared instance.
 */
package com.sellevio.utils.task.view;

import android.app.Activity;
import android.widget.Toast;

import com.sellevio.utils.plugin.AppStart;

/**
 * Short messages of the task pages.
 */
public class TaskShowMsg {

    private static final TaskShowMsg instance = new TaskShowMsg();

    private TaskShowMsg() {
    }

    public static TaskShowMsg getInstance() {
        return instance;
    }

    public void showCopySuccessMsg(Activity activity, String msg) {
        // A null activity falls back to the application context, so callers without an activity
        // can still show the toast.
        Toast.makeText(activity != null ? activity : AppStart.mApp, msg, Toast.LENGTH_SHORT).show();
    }
}
