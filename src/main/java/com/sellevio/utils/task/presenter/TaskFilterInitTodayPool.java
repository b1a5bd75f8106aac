/*
 * Singleton filter set that uses only the checks inherited from TaskFilterBase.
 */
package com.sellevio.utils.task.presenter;

/**
 * 下载完模板，过滤任务的规则。
 */
public class TaskFilterInitTodayPool extends TaskFilterBase {

    private final static TaskFilterInitTodayPool instance = new TaskFilterInitTodayPool();

    private TaskFilterInitTodayPool(){
    }

    public static TaskFilterInitTodayPool getInstance(){
        return instance;
    }




}
