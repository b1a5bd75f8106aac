/*
 * Shared filter checks used to build the day's task pool. Each boolean filter returns true when
 * the task should be dropped. All checks except the weight check delegate to TaskFilterManager,
 * and each logs the dropped task's id in debug builds.
 */
package com.sellevio.utils.task.presenter;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskPersonaBean;
import com.sellevio.utils.task.manager.TaskFilterManager;
import com.sellevio.utils.utils.DLog;

import java.util.ArrayList;

public abstract class TaskFilterBase {

    /**
     * 限制同一个任务，每天被触发次数
     * @return
     */
    public ArrayList<TaskBean> filterFollowMax(ArrayList<TaskBean> followTaskList, ArrayList<TaskBean> todayTaskList){
        // A null today list is returned as is, and if the manager throws, the unfiltered list is
        // returned.
        if (todayTaskList != null) {
            try {
                todayTaskList = TaskFilterManager.getInstance().filterFollowMax(followTaskList, todayTaskList);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return todayTaskList;
    }


    /**
     * 过滤已经安装的第三方app
     * @param task 当前任务
     * @return true 已经安装 不展示 ； false 没有安装 正常展示
     */
    public boolean filterInstallApp(TaskBean task) {
        boolean result = TaskFilterManager.getInstance().filterInstallApp(task);
        if(DLog.isDebug() && result){
            DLog.d("task filterInstallApp,taskId:"+task.getId());
        }
        return result;
    }

    /**
     * 按策略过滤不展示的任务
     * @param task
     * @param persona
     * @return
     */
    public boolean filterTactics(TaskBean task,TaskPersonaBean persona) {
        boolean result = TaskFilterManager.getInstance().filterTactics(task, persona);
        if(DLog.isDebug() && result){
            DLog.d("task filterTactics,taskId:"+task.getId());
        }
        return result;
    }

    /**
     * 剔除过期任务
     * @param task
     * @return
     */
    public boolean filterExpireTask(TaskBean task) {
        boolean result = TaskFilterManager.getInstance().filterExpireTask(task);
        if(DLog.isDebug() && result){
            DLog.d("task filterExpireTask,taskId:"+task.getId());
        }
        return result;
    }


    /**
     * 过滤权重为0的任务
     * @param task
     * @return
     */
    public boolean filterWeight(TaskBean task) {
        // Weight 0 or negative drops the task, so weight 0 gives true and weight 1 keeps it.
        boolean result = task.getWeight() <= 0;
        if(DLog.isDebug() && result){
            DLog.d("task filterWeight,taskId:"+task.getId());
        }
        return result;
    }

}
