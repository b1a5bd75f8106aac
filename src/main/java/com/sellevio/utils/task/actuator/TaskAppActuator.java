/*
 * Runs an "app" task by trying several routes in order: launching the installed package named by
 * the target id, opening the target package at a link, opening an app store link, and finally the
 * browser routes inherited from TaskActuator. executeTask defers to the parent first, and
 * dispatchAppTask walks the chain only when the parent declines. Each route returns true on
 * success, so later routes are skipped. TaskStatistics records "running" when the installed app
 * opens and "openTarget" when a link or store route opens, and the task is saved as an install
 * task before any link route is tried. checkTask adds checkTargetApp to the parent's checks when
 * checkHighVersion returns false.
 */
package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.task.view.WebActivity;
import com.sellevio.utils.utils.DLog;

import java.io.Serializable;

public class TaskAppActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean autoTask) {
        // Returns true only when the parent TaskActuator handled the task; after dispatchAppTask
        // runs, the result stays false whichever route was taken.
        boolean result = false;
        if (super.executeTask(activity, autoTask)) {
            result = true;
        } else {
            TaskBean task = getTask();
            if (task == null) {
                return result;
            }
            TaskContentBean taskContentBean = task.getTaskContent();
            // A null activity stops here because every route below passes it on to start
            // activities.
            if (taskContentBean == null || activity == null) {
                return result;
            }

            if (DLog.isDebug()) {
                DLog.d("TaskActuator app executeTask, taskId:" + task.getId()
                        + " taskType:" + taskContentBean.getTaskType());
            }
            dispatchAppTask(activity, task, taskContentBean, "app");
        }
        return result;
    }

    private void dispatchAppTask(Activity activity, TaskBean task, TaskContentBean taskContentBean, String jumpType) {
        // A successful launch records running and returns before saveInstallTask, so an installed
        // app that opens is never saved as an install task.
        if (openInstalledApp(activity, taskContentBean, jumpType)) {
            TaskStatistics.getInstance().running(task);
            return ;
        }

        // The task is saved before any link route, so it is stored even when every later route
        // fails. It is also stored when the app is installed but its launch failed, or when a
        // verified web page was just finished.
        TaskDataImpl.getInstance().saveInstallTask(task);
        if (openByTargetPkgUri(activity, task, taskContentBean, jumpType)) {
            TaskStatistics.getInstance().openTarget(task);
        } else if (openByAppStore(activity, task, taskContentBean, jumpType)) {
            TaskStatistics.getInstance().openTarget(task);
        } else if (executeByBrowser(activity, taskContentBean, jumpType)) {

        } else {
            executeBySystemBrowser(activity, taskContentBean, jumpType);
        }
    }

    private boolean openInstalledApp(Activity activity, TaskContentBean taskContentBean, String jumpType) {
        // The target id is used as the package name here, while the link routes below use
        // getTargetPkgName.
        String taskAppPkg = taskContentBean.getTargetId();
        if (!TaskTools.isInstall(taskAppPkg)) {
            return false;
        }

        // When the verified detail page was closed, this returns false, so dispatch carries on to
        // saveInstallTask and the link routes instead of launching the package by name.
        if (finishVerifiedWebActivity(activity)) {
            return false;
        }

        return executeAppByPkg(activity, taskAppPkg, jumpType);
    }

    /**
     * 校验成功web页面打开 详情页的应用，需要直接跳转过去，关掉Web activity
     * @param activity
     */
    private boolean finishVerifiedWebActivity(Activity activity) {
        boolean result = false;

        // The task is read again instead of being passed in. Every check below must pass;
        // otherwise false leaves the normal launch by package in place.
        TaskBean task = getTask();
        if (task == null || AppStart.mApp == null) {
            return result;
        }
        TaskBranchBean currentBranch = TaskTools.getCurrentTaskBranch(task);
        if (currentBranch == null || !currentBranch.isVerificationByApp()) {
            return result;
        }

        // The host app's own package is compared with the task's package, so this path applies
        // only when the task points at the host app itself.
        String appPkg = AppStart.mApp.getPackageName();
        String taskAppPkg = TaskTools.getTaskPkg(getTask());
        if (TextUtils.isEmpty(appPkg) || !appPkg.equals(taskAppPkg)) {
            return result;
        }

        if (!"sdk_native".equals(task.getShowLocationType())) {
            return result;
        }

        if (!currentBranch.isShowDetail()) {
            return result;
        }

        // Returns true even when the activity is not a WebActivity and nothing is finished.
        try {
            if (activity != null && activity instanceof WebActivity) {
                activity.finish();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean openByTargetPkgUri(Activity activity, TaskBean task, TaskContentBean taskContentBean, String jumpType) {
        String targetPkgName = taskContentBean.getTargetPkgName();
        if (!TaskTools.isInstall(targetPkgName)) {
            return false;
        }
        Uri uri = null;
        String taskUri = taskContentBean.getUri();
        // The task URI goes through linkAppUri before parsing; linkAppUri gets false here and true
        // in openByAppStore for the store URI.
        taskUri = TaskTools.linkAppUri(activity, taskContentBean, taskUri, false);
        try {
            uri = Uri.parse(taskUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing throws, uri stays null, and returning false moves dispatch on to the app
        // store route.
        if (uri == null) {
            return false;
        }

        return openAppByUri(activity, task, uri, targetPkgName, jumpType);
    }

    private boolean openByAppStore(Activity activity, TaskBean task, TaskContentBean taskContentBean, String jumpType) {
        String appStore = taskContentBean.getAppStore();
        // Runs only when the app store package named by the task is installed; its link comes from
        // getAppStoreUri instead of getUri.
        if (!TaskTools.isInstall(appStore)) {
            return false;
        }

        Uri uri = null;
        String taskUri = taskContentBean.getAppStoreUri();
        taskUri = TaskTools.linkAppUri(activity, taskContentBean, taskUri, true);
        try {
            uri = Uri.parse(taskUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return false;
        }

        return openAppByUri(activity, task, uri, appStore, jumpType);
    }

    /**
     * From openByAppStore, pkg is the store's package, so a googleplay_search task launches the
     * store app by name.
     */
    private boolean openAppByUri(Activity activity, TaskBean task, Uri uri, String pkg, String jumpType) {
        // For "googleplay_search" the URI is ignored and the package is launched by name. From
        // openByTargetPkgUri, pkg holds the target package.
        return "googleplay_search".equals(task.getTaskContent().getTargetFeature())
                ? executeAppByPkg(activity, pkg, jumpType)
                : executeAppByPkgUri(activity, uri, pkg, jumpType);
    }

    @Override
    public void checkTask(Context context) {
        // Parent checks always run first; the target app check below needs a task to be set.
        super.checkTask(context);

        TaskBean task = getTask();
        if (task == null) {
            return;
        }

        // checkTargetApp runs only when checkHighVersion() returns false.
        if (!checkHighVersion()) {
            checkTargetApp(context);
        }
    }

}
