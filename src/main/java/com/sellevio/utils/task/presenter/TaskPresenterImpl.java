/*
 * Front entry point for the task system, forwarding init, availability checks, loading, packaging
 * for JavaScript, template display and execution to the classes that do the work. Preloading runs
 * either on the caller's thread or on one shared background thread created on first use. loadTask
 * keeps a show task per location, so a cached one is returned before any new load is done.
 */
package com.sellevio.utils.task.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.TaskPresenterManager;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskTemplateImpl;
import com.sellevio.utils.utils.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskPresenterImpl {

    private static final TaskPresenterImpl instance = new TaskPresenterImpl();

    private TaskPresenterImpl() {
    }

    public static TaskPresenterImpl getInstance() {
        return instance;
    }

    /**
     * Created lazily inside the synchronized submitTask; its single thread runs submitted work one
     * at a time, in the order it was submitted.
     */
    private static ScheduledExecutorService executor;

    public static synchronized void submitTask(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        try {
            // A rejected submit is logged rather than thrown.
            executor.submit(runnable);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 初始化任务系统
     */
    public void initTask() {
        TaskInitImpl taskInit = new TaskInitImpl();
        taskInit.initTask();
    }

    /**
     * 是否有任务
     *
     * @param isCheckToDayCount 传给位置匹配的检查开关
     * @param taskType        任务类型
     * @param locationType    任务显示位置类型
     * @return
     */
    public boolean hasTask(boolean isCheckToDayCount, String taskType, String locationType) {
        TaskHasImpl taskHas = TaskHasImpl.getInstance();
        return taskHas.hasTask(taskType, locationType, isCheckToDayCount);
    }


    /**
     * 预加载任务
     *
     * @param isSync true 在当前线程执行
     */
    public void preloadTask(boolean isSync) {
        // With isSync false the preload runs on the executor, and any exception from it is only
        // printed.
        if (isSync) {
            TaskPresenterManager.getInstance().preloadTask();
        } else {
            try {
                submitTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TaskPresenterManager.getInstance().preloadTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载任务，优先使用已缓存的展示任务
     * @param isCheckToDayCount 传给加载逻辑的开关
     * @param taskType        任务类型
     * @param showLocationType 显示的位置类型
     * @return
     */
    public Object loadTask(boolean isCheckToDayCount, String taskType, String showLocationType) {
        Object task = null;
        TaskDataImpl taskData = TaskDataImpl.getInstance();
        Object cachedTask = taskData.queryShowTask(showLocationType);
        // A cached show task for this location is returned without reading today's tasks again.
        if (cachedTask != null) {
            task = cachedTask;
            if (DLog.isDebug()) {
                DLog.d("task load prepare Task");
            }
        } else {
            //获取今日可展示任务集合
            ArrayList<TaskBean> taskList = taskData.queryTodayTask();
            //执行加载任务
            task = TaskPresenterManager.getInstance().loadTask(taskList, isCheckToDayCount, taskType, showLocationType);
            // The map holds only this location's result, which may be null, and is handed to
            // saveShowTask.
            HashMap<String, Object> showTaskHashMap = new HashMap<>(9);
            showTaskHashMap.put(showLocationType, task);
            //缓存展示任务
            taskData.saveShowTask(showTaskHashMap);
        }
        return task;
    }


    /**
     * 组装任务内容,把任务转换为输出到js的内容
     *
     * @param isAdFrame
     * @param task
     */
    public String packageTask(boolean isAdFrame, Object task) {
        return TaskDataImpl.getInstance().packageTask(isAdFrame, task);
    }

    /**
     * 用WebView加载模板完成展示
     *
     * @param webView
     * @param pageName
     * @param isDetail true 是任务详情页
     */
    public void showTask(WebView webView, String pageName, boolean isDetail) {
        // The path is resolved even when webView is null; only the loading step is skipped.
        String templatePath = TaskTemplateImpl.getInstance().getTemplateLocalLoadPath(pageName, isDetail);
        if (webView != null) {
            if (DLog.isDebug()) {
                DLog.d("TaskPresenterImpl templatePath:" + templatePath);
            }
            webView.loadUrl(templatePath);
        }
    }

    /**
     * 交给taskActuator执行任务
     *
     * @param context
     * @param taskActuator
     * @param isOnResume
     */
    public void executeTask(Activity context, TaskActuator taskActuator, boolean isOnResume) {
        // A null actuator does nothing beyond a debug log.
        if(taskActuator != null) {
            taskActuator.executeTask(context, isOnResume);
        }else{
            if(DLog.isDebug()) {
                DLog.d("Task_PeiQiPig taskActuator is null");
            }
        }
    }


}
