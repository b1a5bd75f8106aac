/*
 * Answers whether any task can be shown for a given task type and location. The checks run in
 * order: the start-delay gate, then whether a cached or default template exists (starting a
 * template download if not), then a refresh and read of today's tasks. The first task that matches
 * type and location and that TaskActiveImpl.activeTask accepts makes the answer true.
 */
package com.sellevio.utils.task.presenter;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskTemplateBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.manager.TaskHasManager;
import com.sellevio.utils.task.model.TaskBaseDataImpl;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskDownloadImpl;
import com.sellevio.utils.task.model.TaskTemplateImpl;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import java.util.ArrayList;

public class TaskHasImpl {

    private final static TaskHasImpl instance = new TaskHasImpl();

    private TaskHasImpl(){
    }

    public static TaskHasImpl getInstance(){
        return instance;
    }

    public boolean hasTask(String taskType, String locationType,boolean isCheckToDayCount){
        // Returns false before anything else while the TaskHasManager delay has not passed, so no
        // template download is started in that case.
        if(!isDelayTimeArrived()){
            if(DLog.isDebug()){
                DLog.d("task hasTask:false,because not arrival delay time");
            }
            return false;
        }
        //模版是否存在
        if(!templateExist()){
            if(DLog.isDebug()){
                DLog.d("task hasTask:false,because template not exist");
            }
            // The download is only started here; this call still returns false.
            TaskDownloadImpl.getInstance().downloadTemplate();
            return false;
        }
        //刷新当前缓存任务
        refreshTodayTask();
        //查询今天可用任务
        ArrayList<TaskBean> todayTaskList = TaskDataImpl.getInstance().queryTodayTask();
        if (todayTaskList == null || todayTaskList.size() <= 0) {
            if(DLog.isDebug()){
                DLog.d("task task hasTask:false,because todayTaskList is null");
            }
            return false;
        }
        //过滤任务。
        for (TaskBean task : todayTaskList) {
            if (task == null) {
                continue;
            }
            //任务类型。
            if(!TaskTools.matchTaskType(task.getTaskContent(), taskType)){
                continue;
            }
            //位置类型
            if(!matchTaskLocation(task,locationType,isCheckToDayCount)){
                continue;
            }
            TaskState taskState = task.getTaskState();
            if(TaskActiveImpl.getInstance().activeTask(task,taskState)){
                return true;
            }
        }
        return false;
    }


    /**
     * 是否可以到时间展示
     * @return 是否到达延时时间
     */
    private boolean isDelayTimeArrived(){
        return TaskHasManager.getInstance().outDelayTime();
    }

    /**
     * 检查缓存模版或默认模版是否存在
     * @return
     */
    public boolean templateExist() {
        // A cached template wins; otherwise the default template record stored under
        // defaultTemplateKey is read, and the name derived from its path must exist as a template.
        boolean isExistCacheTemplate = ITaskManger.getInstance().isExistTemplate();
        if(isExistCacheTemplate){
            return true;
        }
        //读取默认模版的记录，检查默认模版是否存在
        TaskTemplateBean defaultTemplate = (TaskTemplateBean) TaskBaseDataImpl.getInstance().queryObject("defaultTemplateKey");
        boolean isExistDefaultTemplate = false;
        // With no default record, the result is false.
        if(defaultTemplate != null) {
            //从下载连接中，获取模版名称。
            String url = defaultTemplate.getTemplatePath();
            String templateName = TaskTemplateImpl.getInstance().getDefaultTemplateName(url);
            isExistDefaultTemplate = TaskTemplateImpl.getInstance().existTemplate(templateName);
        }
        return isExistDefaultTemplate;
    }



    /**
     * 刷新当日任务。
     */
    private void refreshTodayTask() {
        TaskDataImpl.getInstance().updateTodayTask();
    }

    /**
     * 当前任务展示位置
     * @param task
     * @param locationType
     * @param isCheckToDayCount
     * @return
     */
    private boolean matchTaskLocation(TaskBean task,String locationType,boolean isCheckToDayCount){
        return TaskHasManager.getInstance().matchLocationType(task, locationType,isCheckToDayCount);

    }


}
