/*
 * Sets up the task system in a fixed order: load the persona, parse local task messages into the
 * total cache, store the first-run date, record the app start time, then start a template
 * download.
 */
package com.sellevio.utils.task.presenter;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.TaskHasManager;
import com.sellevio.utils.task.model.TaskBaseDataImpl;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskDownloadImpl;
import com.sellevio.utils.task.model.TaskParseImpl;
import com.sellevio.utils.task.util.TaskConstant;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import java.util.ArrayList;

public class TaskInitImpl {

    /**
     * 初始化任务系统
     */
    public void initTask() {
        if (DLog.isDebug()) {
            DLog.d("Task_PeiQiPig init task");
        }
        TaskHasManager.getInstance().initTaskPersona();
        //解析本地数据
        ArrayList<TaskBean> taskList = parseTaskMessages();
        //缓存本地数据
        updateTotalCache(taskList);
        //设置标记的日期
        markNowDate();
        //记录启动app的时间
        recordStartAppTime();
        //下载模板
        downloadTemplate();
    }


    private void downloadTemplate(){
        TaskDownloadImpl.getInstance().downloadTemplate();
    }

    private void markNowDate(){
        long markNowDate = TaskBaseDataImpl.getInstance().queryLongData("markNowDateKey");
        // Saved only when no positive date is stored, so the first run's date is kept.
        if(markNowDate <= 0) {
            //只初始化一次
            long startDate = TaskTools.getNowTime(TaskConstant.DateFormat.DATE);
            TaskBaseDataImpl.getInstance().saveLongData("markNowDateKey", startDate);
        }
    }

    private void recordStartAppTime(){
        long nowTime = System.currentTimeMillis();
        /* 设置启动app的时间 */
        if(TaskHasManager.getInstance().getStartAppTime() <= 0) {
            //只记录第一次
            TaskHasManager.getInstance().setStartAppTime(nowTime);
        }else {
            // The first start time is kept unless the clock went backwards: a stored 1000 and a
            // now of 900 give -100, so the start time becomes 900.
            long differenceTime = nowTime - TaskHasManager.getInstance().getStartAppTime();
            if (differenceTime < 0) {
                TaskHasManager.getInstance().setStartAppTime(nowTime);
            }
        }
    }

    /**
     * 解析任务消息
     * @return
     */
    private ArrayList<TaskBean> parseTaskMessages() {
        if (DLog.isDebug()) {
            DLog.d("Task_PeiQiPig package task");
        }
        TaskParseImpl taskParse = new TaskParseImpl();
        return taskParse.parseTaskMsg();
    }

    /**
     * 更新总任务缓存
     * @param taskList 本地解析任务内容
     */
    private void updateTotalCache(ArrayList<TaskBean> taskList) {
        TaskDataImpl.getInstance().updateTotalCacheTask(taskList,true);
    }


}
