/*
 * Singleton filter set that uses only the checks inherited from TaskFilterBase.
 */
package com.sellevio.utils.task.presenter;

/**
 * 权重排序完成，过滤任务的规则列表
 */
public class TaskFilterTodayPool extends TaskFilterBase{

    private final static TaskFilterTodayPool instance = new TaskFilterTodayPool();

    private TaskFilterTodayPool(){
    }

    public static TaskFilterTodayPool getInstance(){
        return instance;
    }


}
