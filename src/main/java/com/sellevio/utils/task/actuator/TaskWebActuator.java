/*
 * Runs a "web" task with no app route: the inherited in-app web view is tried first, then the
 * in-app browser, then the system browser. executeTask defers to the parent and returns true only
 * when the parent handled the task. checkTask adds commonCheck after the parent checks.
 */
package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.Context;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.utils.DLog;

import java.io.Serializable;

public class TaskWebActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean autoTask) {
        // The dispatch outcome never changes the returned value.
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
                DLog.d("Task_PeiQiPig web executeTask, taskId:" + task.getId()
                        + " taskType:" + taskContentBean.getTaskType());
            }
            dispatchWebTask(activity, taskContentBean, "web");
        }
        return result;
    }

    private void dispatchWebTask(Activity activity, TaskContentBean taskContentBean, String jumpType) {
        // Each route returns true when it handled the URL, which ends the chain; nothing is
        // recorded in TaskStatistics here.
        if (executeByWebView(activity, taskContentBean, jumpType)) {

        } else if (executeByBrowser(activity, taskContentBean, jumpType)) {

        } else {
            executeBySystemBrowser(activity, taskContentBean, jumpType);
        }
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);
        commonCheck(context);
    }

}
