/*
 * Runs a "read" task. If the target package is installed, it is opened at the task URI; otherwise
 * the inherited in-app browser and then the system browser are tried. executeTask defers to the
 * parent and returns true only when the parent handled the task, so the dispatch outcome never
 * reaches the caller. checkTask adds commonCheck after the parent checks.
 */
package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import java.io.Serializable;

public class TaskReadActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean autoTask) {
        // Stays false after dispatchReadTask runs, whichever route opened the task.
        boolean result = false;
        if (super.executeTask(activity, autoTask)) {
            result = true;
        } else {
            TaskBean task = getTask();
            if (task == null) {
                return result;
            }
            TaskContentBean taskContentBean = task.getTaskContent();
            if (taskContentBean == null || activity == null) {
                return result;
            }

            if (DLog.isDebug()) {
                DLog.d("TaskActuator read executeTask, taskId:" + task.getId()
                        + " taskType:" + taskContentBean.getTaskType());
            }
            dispatchReadTask(activity, task, taskContentBean, "read");
        }
        return result;
    }

    private void dispatchReadTask(Activity activity, TaskBean task, TaskContentBean taskContentBean, String jumpType) {
        // openTarget is recorded only when the target app was opened.
        if (openReadTarget(activity, taskContentBean, jumpType)) {
            TaskStatistics.getInstance().openTarget(task);
        } else if (!executeByBrowser(activity, taskContentBean, jumpType)) {
            executeBySystemBrowser(activity, taskContentBean, jumpType);
        }
    }

    private boolean openReadTarget(Activity activity, TaskContentBean taskContentBean, String jumpType) {
        String targetPkgName = taskContentBean.getTargetPkgName();
        // An uninstalled target returns false at once, so the browser routes handle it.
        if (!TaskTools.isInstall(targetPkgName)) {
            return false;
        }

        Uri uri = null;
        String taskUri = taskContentBean.getUri();
        // The task URI goes through linkAppUri before parsing, with false as in the other
        // non-store routes.
        taskUri = TaskTools.linkAppUri(activity, taskContentBean, taskUri, false);
        try {
            uri = Uri.parse(taskUri);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // A null uri sends the task to the browser routes instead of launching the app.
        if (uri == null) {
            return false;
        }

        // A launch that fails sends the task to the browser routes.
        return executeAppByPkgUri(activity, uri, targetPkgName, jumpType);
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);
        commonCheck(context);
    }
}
