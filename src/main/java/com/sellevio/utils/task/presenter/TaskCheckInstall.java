/*
 * Handles an app task right after its package is installed: it reports the install, clears the
 * recorded install task, and then pays at once, polls for the app being opened, or stores the task
 * for a later experience check. Polling is used only up to API level 23 and runs checkRunnable on
 * a Handler every 3 s while the task app or its app store is in the foreground. Once the installed
 * package is seen in front, it stamps the start time, stores the task and passes it to
 * TaskCheck.markTaskExecute. checkCount, pendingTask and installPackage hold the poll state and
 * are reset when polling ends.
 */
package com.sellevio.utils.task.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.manager.TaskManager;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

public class TaskCheckInstall {

    private final static TaskCheckInstall instance = new TaskCheckInstall();

    private TaskCheckInstall(){
    }

    public static TaskCheckInstall getInstance(){
        return instance;
    }

    /**
     * Starts at 20, the stop limit, so a run does nothing useful until checkAppInstall sets it to
     * 0; resetCheckState puts it back to 20.
     */
    private int checkCount = 20;
    private TaskBean pendingTask;
    private String installPackage;

    /**
     * Bound to the Looper of the thread that first loads this class, which must have one.
     */
    private final Handler handler = new Handler();

    /**
     * 配置的app任务安装后，检查经验时间
     * @param task
     * @param packageName
     */
    public void checkAppInstall(TaskBean task, String packageName){
        //安装事件回报
        TaskStatistics.getInstance().install(task);
        TaskDataImpl.getInstance().saveInstallTask(null);
        TaskBranchBean taskBranch = TaskTools.getCurrentTaskBranch(task);
        if(taskBranch != null) {
            long experienceTime = taskBranch.getExperienceTime();
            if(DLog.isDebug()){
                DLog.d("experience time:" +experienceTime);
            }
            // Zero or negative experience time pays immediately, unless the task is verified by
            // the app.
            if(experienceTime <= 0){
                //经验时间=0 直接下发奖励
                if (!TaskTools.isVerificationByApp(task)) {
                    TaskManager.getInstance().completeTask(task);
                }
            }else{
                boolean isLoopCheck = true;
                // Above API level 23 the app is not polled; instead the start time is stamped now
                // and the task is stored as the execute task for a later experience check.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    //7.0及以上不轮询
                    isLoopCheck = false;
                }
                if(isLoopCheck) {
                    //配置了经验时间
                    checkCount = 0;
                    pendingTask = task;
                    installPackage = packageName;
                    // Any older stored task is cleared while polling; this task is stored only
                    // once its app is seen in front.
                    TaskDataImpl.getInstance().saveExecuteTask(null);
                    //轮询是否运行
                    handler.postDelayed(checkRunnable, 0);
                }else {
                    if (DLog.isDebug()) {
                        DLog.d("version is 7.0, come back to check experience :" + experienceTime);
                    }
                    task.setStatisticRunning(false);
                    task.setStartTaskTime(System.currentTimeMillis());
                    //更新上次开始使用app的时间
                    TaskDataImpl.getInstance().updateTodayTask(task);

                    TaskDataImpl.getInstance().saveExecuteTask(task);
                    TaskActuatorImpl taskActuatorImpl = TaskActuatorImpl.getInstance();
                    String locationType = task.getShowLocationType();
                    // The actuator registered for the task's location type is updated with this
                    // task.
                    taskActuatorImpl.updateTaskActuator(task, locationType);
                }
            }
        }
    }

    /**
     * 每3s轮询,是否运行
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts up from 0, so the first run sees 1 and the run that reaches 20 stops; that
            // allows at most 19 checks, about 3 s apart.
            ++checkCount;
            if(DLog.isDebug()){
                DLog.d("check install app is open,check count:"+checkCount);
            }
            boolean stopPolling = false;
            if(TextUtils.isEmpty(installPackage)){
                stopPolling = true;
            }else if(checkCount >= 20){
                stopPolling = true;
            }
            if(stopPolling){
                resetCheckState();
            }else{
                if(pendingTask == null){
                    resetCheckState();
                }
                if(TaskTools.isAppOnForeground(AppStart.mApp, installPackage)){
                    //运行了，更新任务的开始时间。
                    pendingTask.setStartTaskTime(System.currentTimeMillis());
                    //更新上次开始使用app的时间
                    TaskDataImpl.getInstance().updateTodayTask(pendingTask);
                    //记录是否运行
                    TaskStatistics.getInstance().running(pendingTask);

                    TaskDataImpl.getInstance().saveExecuteTask(pendingTask);
                    //设置延时任务
                    TaskCheck.getInstance().markTaskExecute(pendingTask);
                    resetCheckState();
                }else if(isTaskAppInForeground(AppStart.mApp, pendingTask)){
                    //任务应用或应用商店在前台，3s后再检查
                    handler.postDelayed(checkRunnable, 3000);
                }
            }
        }
    };

    /**
     * 任务的目标应用或应用商店是否在前台
     * @param context
     * @param task
     * @return
     */
    private boolean isTaskAppInForeground(Context context, TaskBean task){
        // Checks the target package first, and the app-store package only if the target is not in
        // front.
        TaskContentBean taskContent = task.getTaskContent();
        String packageName = taskContent.getTargetPkgName();
        boolean isOnForeground = TaskTools.isAppOnForeground(context, packageName);
        if(!isOnForeground){
            packageName = taskContent.getAppStore();
            isOnForeground = TaskTools.isAppOnForeground(context, packageName);
        }
        return isOnForeground;
    }

    /**
     * 检查了，运行了或者次数达到。还原。
     */
    private void resetCheckState(){
        // Setting the count to the limit makes any run that still fires stop at once.
        checkCount = 20;
        if(null != pendingTask){
            pendingTask = null;
        }
        if(!TextUtils.isEmpty(installPackage)){
            installPackage = null;
        }
        handler.removeCallbacks(checkRunnable);
    }


}
