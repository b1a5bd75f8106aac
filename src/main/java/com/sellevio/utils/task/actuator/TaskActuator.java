package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.presenter.TaskActuatorImpl;
import com.sellevio.utils.task.presenter.TaskCheck;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.task.view.TaskBrowser;
import com.sellevio.utils.task.view.WebActivity;
import com.sellevio.utils.utils.DLog;

import java.io.Serializable;

/**
 * Executes a task: its subclass per task type opens where the task leads, this class starts it
 * and offers the ways to open.
 */
public abstract class TaskActuator implements Serializable {

    private TaskBean task;

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    /**
     * @return the actuator of the task's type (app, follow, read, share, shop, web), or null
     */
    public static TaskActuator create(TaskBean task) {
        TaskActuator actuator;
        switch (task == null ? "" : task.getTaskContent().getTaskType()) {
            case "app":
                actuator = new TaskAppActuator();
                break;
            case "follow":
                actuator = new TaskFollowActuator();
                break;
            case "read":
                actuator = new TaskReadActuator();
                break;
            case "share":
                actuator = new TaskShareActuator();
                break;
            case "shop":
                actuator = new TaskShopActuator();
                break;
            case "web":
                actuator = new TaskWebActuator();
                break;
            default:
                return null;
        }
        actuator.setTask(task);
        return actuator;
    }

    /**
     * Opens the detail page of a task that shows one (unless autoTask or on that page), else
     * starts the task: running, recorded, its experience time marked.
     *
     * @return true when the detail page opened; false when the subclass opens the task
     */
    public boolean executeTask(Activity activity, boolean autoTask) {
        TaskBean task = getTask();
        if (task == null || activity == null) {
            return false;
        }
        TaskBranchBean branch = TaskTools.getCurrentTaskBranch(task);
        boolean onDetail = activity instanceof WebActivity && activity.getIntent().getBooleanExtra("isDetailKey", false);
        if (!autoTask && branch != null && branch.isShowDetail() && !onDetail) {
            WebActivity.start(activity, task.getShowLocationType(), null, task.getId(), true, false);
            return true;
        }
        task.setTaskState(TaskState.RUNNING);
        task.setStartTaskTime(System.currentTimeMillis());
        TaskDataImpl.getInstance().updateTodayTask(task);
        TaskDataImpl.getInstance().saveFollowTask(task);
        TaskActuatorImpl.getInstance().saveTaskActuator(task.getShowLocationType(), this);
        TaskStatistics.getInstance().start(task);
        TaskCheck.getInstance().markTaskExecute(task);
        return false;
    }

    /**
     * Called when the task's experience time has passed.
     */
    public void checkTask(Context context) {
    }

    /**
     * Rewards the task now when its experience time has passed.
     */
    protected void commonCheck(Context context) {
        TaskCheck.getInstance().checkTaskExperienceTime(true);
    }

    /**
     * @return whether the system is above 6.0, where other apps' processes are not visible
     */
    protected boolean checkHighVersion() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /**
     * Rewards the task when its app is in front; else the return to the game checks it.
     */
    protected void checkTargetApp(Context context) {
        if (TaskTools.isAppOnForeground(context, TaskTools.getTaskPkg(getTask()))) {
            TaskCheck.getInstance().checkTaskExperienceTime(true);
        }
    }

    public boolean executeAppByPkg(Activity activity, String pkg, String jumpType) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && start(activity, intent, jumpType);
    }

    public boolean executeAppByPkgUri(Activity activity, Uri uri, String pkg, String jumpType) {
        return start(activity, new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg), jumpType);
    }

    /**
     * Opens uri in the app's launcher activity.
     */
    public boolean executeAppByComponentName(Activity activity, Uri uri, String pkg, String jumpType) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        return launch != null && start(activity, new Intent(Intent.ACTION_VIEW, uri).setComponent(launch.getComponent()), jumpType);
    }

    /**
     * Opens the web url in the task browser.
     */
    public boolean executeByWebView(Activity activity, TaskContentBean content, String jumpType) {
        if (TextUtils.isEmpty(content.getWebUrl())
                || !start(activity, new Intent(activity, TaskBrowser.class).putExtra("webUrlKey", content.getWebUrl()), jumpType)) {
            return false;
        }
        TaskStatistics.getInstance().openWeb(task);
        return true;
    }

    /**
     * Opens the web url in Chrome, when installed.
     */
    public boolean executeByBrowser(Activity activity, TaskContentBean content, String jumpType) {
        if (TextUtils.isEmpty(content.getWebUrl()) || !TaskTools.isInstall("com.android.chrome") || !start(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse(content.getWebUrl())).setPackage("com.android.chrome"), jumpType)) {
            return false;
        }
        TaskStatistics.getInstance().openBrowser(task);
        return true;
    }

    /**
     * Opens the web url in the system's browser.
     */
    public boolean executeBySystemBrowser(Activity activity, TaskContentBean content, String jumpType) {
        if (TextUtils.isEmpty(content.getWebUrl())
                || !start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(content.getWebUrl())), jumpType)) {
            return false;
        }
        TaskStatistics.getInstance().openSystemBrowser(task);
        return true;
    }

    private boolean start(Activity activity, Intent intent, String jumpType) {
        try {
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            DLog.e("task " + jumpType + " not opened: " + intent, e);
            return false;
        }
    }
}
