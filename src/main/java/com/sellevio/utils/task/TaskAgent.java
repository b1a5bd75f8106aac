/*
 * Starts the task system and hands out its banner and native task views. init sets the template
 * path, creates the task checkers, and loads and preloads today's tasks. It then registers two
 * app-wide hooks. An activity-resume callback moves a pending share task on and checks install and
 * experience-time progress. A package-added receiver matches each newly installed package against
 * the current install task. The view getters build their views on BaseAgent.currentActivity.
 */
package com.sellevio.utils.task;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.manager.TaskManager;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.presenter.TaskCheck;
import com.sellevio.utils.task.presenter.TaskCheckInstall;
import com.sellevio.utils.task.presenter.TaskPresenterImpl;
import com.sellevio.utils.task.util.TaskConstant;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.task.view.TaskBrowser;

/**
 * The task system's entry: its start, and the task views of the self ad slots.
 */
public class TaskAgent {

    /**
     * Starts the task system (AppStart.onCreate): today's tasks and the template; returning to
     * an activity of the app checks the task being done, and an installed package the app task.
     */
    public static void init() {
        // The path is built from publicResourceDir, so AppStart must set that field before calling
        // init; with its trailing slash this gives <files>/pub/task_template.
        TaskConstant.defaultTemplatePubPath = Constant.publicResourceDir + "task_template";
        // their handlers bind to the main looper
        TaskCheck.getInstance();
        TaskCheckInstall.getInstance();
        TaskPresenterImpl.getInstance().initTask();
        TaskPresenterImpl.getInstance().preloadTask(false);
        AppStart.mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming the task browser is skipped, so only a return to one of the app's other
                // activities counts as coming back from a task.
                if (activity instanceof TaskBrowser) {
                    return;
                }
                // A share task in flight is moved to the restart state on the first resume after
                // it ran; clearing the flag keeps later resumes from repeating this.
                if (ITaskManger.getInstance().isExecuteShareTask()) {
                    ITaskManger.getInstance().setExecuteShareTask(false);
                    ITaskManger.getInstance().setExecuteShareRestart(true);
                }
                // Each resume rechecks the install task and whether the running task's experience
                // time has passed, using the same call and argument as commonCheck.
                TaskCheck.getInstance().checkHasInstallTask();
                TaskCheck.getInstance().checkTaskExperienceTime(true);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The package scheme is needed for this filter to match, because the package-added
        // broadcast carries the package as a package: data URI.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        AppStart.mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The scheme-specific part of package:com.example.game is com.example.game; a
                // broadcast without a data URI gives null and is ignored.
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                TaskBean task = TaskDataImpl.getInstance().getInstallTask();
                // Only an install of the current install task's own package is passed on to the
                // install check.
                if (task != null && pkg != null && pkg.equals(TaskTools.getTaskPkg(task))) {
                    TaskCheckInstall.getInstance().checkAppInstall(task, pkg);
                }
            }
        }, filter);
    }

    /**
     * The native and banner checks differ only in the slot name passed to hasTask: sdk_native
     * here, sdk_banner below.
     */
    public static boolean hasNativeTaskData() {
        return TaskPresenterImpl.getInstance().hasTask(true, null, "sdk_native");
    }

    public static boolean hasBannerTaskData() {
        return TaskPresenterImpl.getInstance().hasTask(true, null, "sdk_banner");
    }

    /**
     * The view is built on whatever activity BaseAgent.currentActivity holds at the time of the
     * call.
     */
    public static View getTaskNativeView(TaskViewListener taskViewListener) {
        return TaskManager.getInstance().showNative(BaseAgent.currentActivity, taskViewListener);
    }

    /**
     * @param bannerStyle 2 a 320dp banner, 1 a banner as wide as the screen
     */
    public static View getTaskBannerView(int bannerStyle, TaskViewListener taskViewListener) {
        return TaskManager.getInstance().showBanner(BaseAgent.currentActivity, bannerStyle, taskViewListener);
    }
}
