package com.sellevio.utils.task.manager;

import android.text.TextUtils;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.model.TaskStatistics;

/**
 * The values of a task event as sent to the backend.
 */
public class TaskStatisticsManager {

    private static final TaskStatisticsManager instance = new TaskStatisticsManager();

    private TaskStatisticsManager() {
    }

    public static TaskStatisticsManager getInstance() {
        return instance;
    }

    /**
     * @return the type, "0" when empty
     */
    public String getTaskType(String taskType) {
        return TextUtils.isEmpty(taskType) ? "0" : taskType;
    }

    /**
     * @return the enter type, "0" when empty
     */
    public String getTaskEnterType(String enterType) {
        return TextUtils.isEmpty(enterType) ? "0" : enterType;
    }

    /**
     * @return the target app, else the web url
     */
    public String getTargetId(TaskBean task, TaskContentBean content, String taskType) {
        return TextUtils.isEmpty(content.getTargetId()) ? content.getWebUrl() : content.getTargetId();
    }

    /**
     * @return the event type of a game window event (show, video, offer, close, no_task)
     */
    public String windowTypeToEventType(String event) {
        if ("show".equals(event)) {
            return TaskStatistics.TaskEventType.PRE_SHOW_WINDOW;
        } else if ("video".equals(event)) {
            return TaskStatistics.TaskEventType.PRE_CLICK_VIDEO;
        } else if ("offer".equals(event)) {
            return TaskStatistics.TaskEventType.PRE_CLICK_OFFER;
        } else if ("close".equals(event)) {
            return TaskStatistics.TaskEventType.PRE_CLICK_CLOSE;
        } else if ("no_task".equals(event)) {
            return TaskStatistics.TaskEventType.PRE_SHOW_WINDOW_NO_TASK;
        }
        return event;
    }
}
