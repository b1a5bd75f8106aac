/*
 * Tracks how long a user has spent on a started task and decides when to pay the reward.
 * markTaskExecute stores the task as the execute task in TaskDataImpl and posts a delayed check
 * for its experience time, which is in seconds. When that delay elapses, the runnable hands the
 * stored task to the actuator registered for its show-location type. checkTaskExperienceTime runs
 * when the user comes back: it takes and clears the stored task, compares elapsed seconds with the
 * experience time, and completes the task if enough time has passed. Both paths share the one
 * Handler and the stored execute task, and every experience check ends by removing the pending
 * callback and clearing that store.
 */
package com.sellevio.utils.task.presenter;

import android.os.Handler;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.manager.TaskManager;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

public class TaskCheck {

    private final static TaskCheck instance = new TaskCheck();

    private TaskCheck(){
    }

    public static TaskCheck getInstance(){
        return instance;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * loads this class; that thread must have a Looper, and experienceRunnable runs on it.
     */
    private final Handler handler = new Handler();

    /**
     * 标记配置的任务，经验值时间
     * @param task
     */
    public void markTaskExecute(TaskBean task){
        // App tasks stop here unless the target app is installed and the task is not verified by
        // the app itself; other task types skip this gate.
        if( TaskTools.isAppTask(task)) {
            //app任务只有已安装且不需要app验证时才继续
            if(!TaskTools.isInstall(task) || TaskTools.isVerificationByApp(task)){
                return;
            }
        }
        TaskBranchBean taskBranch = TaskTools.getCurrentTaskBranch(task);
        if(taskBranch != null) {
            long experienceTime = taskBranch.getExperienceTime();
            // Experience time is in seconds; zero or negative pays at once without storing
            // anything or posting a delay.
            if(experienceTime <=0 ){
                //经验时间=0,直接下发奖励
                TaskManager.getInstance().completeTask(task);
            }else{
                //任务开启前，构建一个经验任务标记到缓存中
                if(DLog.isDebug()){
                    DLog.d("mark execute task time, experience:" + experienceTime);
                }
                // The task is stored before the delayed check is posted, and the delay is
                // experienceTime*1000 ms, so 30 becomes 30000 ms.
                TaskDataImpl.getInstance().saveExecuteTask(task);
                //启动一个延时，判断是否满足经验时间
                handler.postDelayed(experienceRunnable,experienceTime*1000);
            }
        }
    }

    /**
     * 任务执行返回之后，查询任务是否满足经验时间
     * @param needMark true 需要标记任务完成
     */
    public void checkTaskExperienceTime(boolean needMark) {
        // Whatever path is taken, including the early returns below, the finally block removes the
        // pending delayed check and clears the stored task, so a later call finds nothing until a
        // task is stored again.
        try {
            //查询需要执行的任务
            TaskBean task = takeExecuteTask();
            if (task != null) {
                if (TaskTools.isAppTask(task)) {
                    //app任务只有已安装且不需要app验证时才继续
                    if (!TaskTools.isInstall(task) || TaskTools.isVerificationByApp(task)) {
                        return;
                    }
                }
                // Share tasks go on only when the ITaskManger share-restart flag is set, and the
                // flag is cleared here so that one restart allows one check.
                if(TaskTools.isShareTask(task)){
                    if(!ITaskManger.getInstance().isExecuteShareRestart()){
                        return;
                    }else{
                        ITaskManger.getInstance().setExecuteShareRestart(false);
                    }
                }
                TaskBranchBean taskBranch = TaskTools.getCurrentTaskBranch(task);
                // A task with no current branch is neither checked nor paid, but the finally block
                // still cancels the check.
                if (taskBranch == null) return;
                if (isExperienceTimeUp(task, taskBranch)) {
                    //经验时间已经到达，发放奖励
                    TaskManager.getInstance().completeTask(task);
                    // completeTask writes the close time and COMPLETED state and pays; needMark
                    // writes them again.
                    if(needMark) {
                        //标记任务完成
                        markTaskCompleted(task);
                    }
                }
            }
        }catch (NullPointerException e){
            // Only NullPointerException is caught; it is printed and the finally block still runs.
            e.printStackTrace();
        }finally {
            //无论如何都要取消检测
            cancelExperienceCheck();
        }
    }

    /**
     * Posted by markTaskExecute and removed by cancelExperienceCheck; when it fires it delegates
     * to onExperienceTimeArrived.
     */
    private final Runnable experienceRunnable = new Runnable() {
        @Override
        public void run() {
            onExperienceTimeArrived();
        }
    };

    /**
     * 经验的时间到达，检查缓存中的执行任务
     */
    private void onExperienceTimeArrived() {
        // Reads the stored task without clearing it; if checkTaskExperienceTime already ran, the
        // store is empty and nothing happens.
        TaskBean task = TaskDataImpl.getInstance().queryExecuteTask();
        if(task != null){
            if(DLog.isDebug()){
                DLog.d("arrival experience time!");
            }
            String locationType = task.getShowLocationType();
            // The actuator is looked up by the task's show-location type, then given the stored
            // task and asked to check it against the app context.
            TaskActuator taskActuator = TaskActuatorImpl.getInstance().queryTaskActuator(locationType);
            if(taskActuator != null) {
                taskActuator.setTask(task);
                taskActuator.checkTask(AppStart.mApp);
            }
        }
    }

    /**
     * 查询手机有没有安装任务应用，如果有就回调一次事件，证明安装成功
     */
    public void checkHasInstallTask(){
        TaskBean installTask = TaskDataImpl.getInstance().getInstallTask();
        if(installTask != null){
            // A recorded install task is cleared on both branches; an install event is reported
            // first only when its app is now installed.
            if(!TaskTools.isInstall(installTask)){
                //没有安装取消掉
                TaskDataImpl.getInstance().saveInstallTask(null);
            }else {
                //安装事件回报
                TaskStatistics.getInstance().install(installTask);
                //抹掉已经完成的任务
                TaskDataImpl.getInstance().saveInstallTask(null);
            }
        }
    }

    /**
     * 查询正在执行的任务
     * @return
     */
    private TaskBean takeExecuteTask(){
        // Returns the actuator's own task object rather than the stored one, with the stored start
        // time and, for share tasks, the stored experience time copied onto it; returns null if
        // nothing was stored or no actuator or task exists for the location type.
        TaskBean executeTask = null;
        TaskDataImpl taskDataImpl = TaskDataImpl.getInstance();
        TaskBean task = taskDataImpl.queryExecuteTask();
        if(task != null){
            if(DLog.isDebug()) {
                DLog.d("startTaskTime:" + task.getStartTaskTime());
            }
            // The store is cleared as soon as it is read, so a second call returns null.
            taskDataImpl.saveExecuteTask(null);
            TaskActuatorImpl taskActuatorImpl = TaskActuatorImpl.getInstance();
            String locationType = task.getShowLocationType();
            TaskActuator actuator = taskActuatorImpl.queryTaskActuator(locationType);
            if(actuator != null){
                executeTask = actuator.getTask();
                if(executeTask != null){
                    executeTask.setStartTaskTime(task.getStartTaskTime());
                }
                if(executeTask != null){
                    //拷贝分享的经验时间
                    copyShareExperienceTime(task, executeTask);
                }
            }
        }
        return executeTask;
    }

    /**
     * 分享任务，把经验时间统一
     * @param src
     * @param dest
     */
    private void copyShareExperienceTime(TaskBean src, TaskBean dest){
        if(src == null) return;
        TaskContentBean srcTaskContent = src.getTaskContent();
        if(srcTaskContent != null){
            String taskType = srcTaskContent.getTaskType();
            // Only content whose type is exactly share copies the experience time; a null content
            // or branch on either side leaves dest unchanged.
            if("share".equals(taskType)){
                TaskBranchBean destTaskBranch = TaskTools.getCurrentTaskBranch(dest);
                TaskBranchBean srcTaskBranch = TaskTools.getCurrentTaskBranch(src);
                if(srcTaskBranch != null){
                    long experienceTime = srcTaskBranch.getExperienceTime();
                    if(destTaskBranch != null){
                        destTaskBranch.setExperienceTime(experienceTime);
                    }
                }
            }
        }
    }

    /**
     * 判断满足经验值
     * @param task 正在执行的任务
     * @param taskBranch 正在执行的任务分支
     * @return 经验时间是否到达
     */
    private boolean isExperienceTimeUp(TaskBean task ,TaskBranchBean taskBranch){
        // Defaults to true, so with no experience time a task counts as up unless it is already
        // COMPLETED.
        boolean isUp = true;//默认满足。
        long nowTime = System.currentTimeMillis();
        long startTaskTime = task.getStartTaskTime();//开始任务的时间
        long experienceTime = taskBranch.getExperienceTime();//配置的经验时间，任务执行经验时间
        if(experienceTime <= 0) {
            //没有配置经验时间
            if (TaskState.COMPLETED.equals(task.getTaskState())) {
                //已经是完成状态
                isUp = false;
            }
        }else{
            //配置了经验时间
            long intervalTime = (nowTime - startTaskTime) / 1000;//间隔了多少秒
            if (DLog.isDebug()) {
                DLog.d("checkTaskExperienceTime, intervalTime:" + intervalTime + " experienceTime:" + experienceTime + " taskId:" + task.getId());
            }
            // Elapsed seconds are truncated by the integer division: a task started 29.9 s ago
            // with experience 30 gives interval 29 and is not up, while at 30.0 s or later it is
            // up.
            if (intervalTime < experienceTime) {
                //时间没有到，不发放奖励
                isUp = false;
            }
        }
        return isUp;
    }

    /**
     * 标记任务完成,存入结束时间，把状态改为用户完成任务
     * @param task
     */
    public void markTaskCompleted(TaskBean task){
        // Stamps the close time, sets COMPLETED and writes the task to both the today-task and
        // show-task stores; a later isExperienceTimeUp with no experience time then returns false
        // for this task.
        task.setCloseTaskTime(System.currentTimeMillis());
        task.setTaskState(TaskState.COMPLETED);
        TaskDataImpl.getInstance().updateTodayTask(task);
        TaskDataImpl.getInstance().updateShowTask(task);
    }

    /**
     * 取消经验时间验证，包括清除存好的执行任务，handler
     */
    private void cancelExperienceCheck(){
        // Removing the callback stops a pending experienceRunnable, and clearing the store makes
        // onExperienceTimeArrived and takeExecuteTask find nothing.
        handler.removeCallbacks(experienceRunnable);
        TaskDataImpl.getInstance().saveExecuteTask(null);
    }
}
