/*
 * Runs a "follow" task by opening the installed target app when possible, falling back to the
 * inherited in-app browser and then the system browser. executeTask hands off to the parent first
 * and calls dispatchFollowTask only when the parent declines. openFollowTarget chooses among three
 * launches: a component-name launch for features containing "wechat", a package-plus-URI launch,
 * or a launch by package alone. A successful app launch records openTarget in TaskStatistics,
 * while the browser routes record nothing here. checkTask runs the parent checks, then
 * commonCheck.
 */
package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import java.io.Serializable;

public class TaskFollowActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean autoTask) {
        if (DLog.isDebug()) {
            DLog.d("TaskActuator follow executeTask");
        }
        // Returns true only when the parent handled the task; dispatching never changes it.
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
                DLog.d("TaskActuator follow executeTask, taskId:" + task.getId()
                        + " taskType:" + taskContentBean.getTaskType());
            }
            dispatchFollowTask(activity, task, taskContentBean, "follow");
        }
        return result;
    }

    private void dispatchFollowTask(Activity activity, TaskBean task, TaskContentBean taskContentBean, String jumpType) {
        // openTarget is counted only for the app route. If executeByBrowser returns false, the
        // task goes to the system browser.
        if (openFollowTarget(activity, taskContentBean, jumpType)) {
            TaskStatistics.getInstance().openTarget(task);
        } else if (!executeByBrowser(activity, taskContentBean, jumpType)) {
            executeBySystemBrowser(activity, taskContentBean, jumpType);
        }
    }

    private boolean openFollowTarget(Activity activity, TaskContentBean taskContentBean, String jumpType) {
        String targetPkgName = taskContentBean.getTargetPkgName();
        if (!TaskTools.isInstall(targetPkgName)) {
            return false;
        }

        // An empty feature returns false, so an installed app with no feature still goes to the
        // browser routes.
        String targetFeature = taskContentBean.getTargetFeature();
        if (TextUtils.isEmpty(targetFeature)) {
            return false;
        }

        // When only the web URL is set, the URI is still built from getUri() through linkAppUri.
        if ( !TextUtils.isEmpty(taskContentBean.getUri()) || !TextUtils.isEmpty(taskContentBean.getWebUrl())) {
            Uri uri = null;
            String taskUri = taskContentBean.getUri();
            taskUri = TaskTools.linkAppUri(activity, taskContentBean, taskUri, false);
            try {
                uri = Uri.parse(taskUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parsing throws, uri stays null and false sends the task to the browser routes.
            if (uri == null) {
                return false;
            }
            // Example: a feature of "wechat_account" contains "wechat" and uses
            // executeAppByComponentName, while any other feature uses executeAppByPkgUri with the
            // same URI.
            return targetFeature.contains("wechat")
                    ? executeAppByComponentName(activity, uri, targetPkgName, jumpType)
                    : executeAppByPkgUri(activity, uri, targetPkgName, jumpType);
        } else {
            // With no URI and no web URL, the package is launched by name.
            return executeAppByPkg(activity, targetPkgName, jumpType);
        }
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);
        commonCheck(context);
    }

}
