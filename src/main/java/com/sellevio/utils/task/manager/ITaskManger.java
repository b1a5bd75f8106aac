/*
 * A single process-wide holder, created when the class loads, for flags and strings that the task
 * classes share between calls. Nothing here is saved, so every field is null or false again in a
 * new process.
 */
package com.sellevio.utils.task.manager;

/**
 * The task system's state for this process.
 */
public class ITaskManger {

    private static final ITaskManger instance = new ITaskManger();

    /**
     * showTaskList sets this to the location it opens. When loadTask is asked for this same
     * location, it returns every matching task instead of only the first.
     */
    private String showTaskListType;
    /**
     * showTaskList sets this to the same location value as showTaskListType.
     */
    private String showTaskListEnterType;
    private boolean existTemplate;
    /** a share task was started and the user has not returned yet */
    private boolean executeShareTask;
    /** the user returned from a share */
    private boolean executeShareRestart;
    private String copyEnterType;
    private String copyLocationType;

    private ITaskManger() {
    }

    public static ITaskManger getInstance() {
        return instance;
    }

    public String getShowTaskListType() {
        return showTaskListType;
    }

    public void setShowTaskListType(String showTaskListType) {
        this.showTaskListType = showTaskListType;
    }

    public String getShowTaskListEnterType() {
        return showTaskListEnterType;
    }

    public void setShowTaskListEnterType(String showTaskListEnterType) {
        this.showTaskListEnterType = showTaskListEnterType;
    }

    public boolean isExistTemplate() {
        return existTemplate;
    }

    public void setExistTemplate(boolean existTemplate) {
        this.existTemplate = existTemplate;
    }

    public boolean isExecuteShareTask() {
        return executeShareTask;
    }

    public void setExecuteShareTask(boolean executeShareTask) {
        this.executeShareTask = executeShareTask;
    }

    public boolean isExecuteShareRestart() {
        return executeShareRestart;
    }

    public void setExecuteShareRestart(boolean executeShareRestart) {
        this.executeShareRestart = executeShareRestart;
    }

    public void setCopyEnterType(String copyEnterType) {
        this.copyEnterType = copyEnterType;
    }

    public void setCopyLocationType(String copyLocationType) {
        this.copyLocationType = copyLocationType;
    }
}
