/*
 * Runs a "shop" task. An installed target package is opened at the task URI; otherwise the in-app
 * web view, the inherited browser and the system browser are tried in that order. executeTask
 * defers to the parent and returns true only when the parent handled the task. Only the app route
 * records openTarget in TaskStatistics. checkTask adds commonCheck to the parent checks.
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

public class TaskShopActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean autoTask) {
        // Stays false after dispatchShopTask runs, whatever route was used.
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
                DLog.d("Task_PeiQiPig shop executeTask, taskId:" + task.getId()
                        + " taskType:" + taskContentBean.getTaskType());
            }
            dispatchShopTask(activity, taskContentBean, "shop");
        }
        return result;
    }

    /**
     * The empty branches stop the chain on success without recording anything.
     */
    private void dispatchShopTask(Activity activity, TaskContentBean taskContentBean, String jumpType) {
        if (openShopByPkg(activity, taskContentBean, jumpType)) {
            // getTask() is read here because dispatchShopTask is not given the task.
            TaskStatistics.getInstance().openTarget(getTask());
        } else if (executeByWebView(activity, taskContentBean, jumpType)) {

        } else if (executeByBrowser(activity, taskContentBean, jumpType)) {

        } else {
            executeBySystemBrowser(activity, taskContentBean, jumpType);
        }
    }

    private boolean openShopByPkg(Activity activity, TaskContentBean taskContentBean, String jumpType) {
        String targetPkgName = taskContentBean.getTargetPkgName();
        if (!TaskTools.isInstall(targetPkgName)) {
            return false;
        }

        Uri uri = null;
        String taskUri = taskContentBean.getUri();
        taskUri = TaskTools.linkAppUri(activity, taskContentBean, taskUri, false);
        try {
            uri = Uri.parse(taskUri);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // If parsing throws, uri stays null and false sends the task to the web routes.
        if (uri == null) {
            return false;
        }

        // The launch result is ignored and true is returned. Once the package is installed and a
        // URI parses, openTarget is recorded and no web route runs, even if the launch did not
        // succeed.
        executeAppByPkgUri(activity, uri, targetPkgName, jumpType);
        return true;
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);
        commonCheck(context);
    }
}
