/*
 * Turns task lifecycle moments into tracking events: list show and close, single-task show and
 * close, detail or copy page, start, install, running, complete, rewards, the open actions and
 * game-window events. Each public method fixes an eventType and page code. Task-based calls go
 * through trackTaskEvent, which pulls the enter type, id, ad pub id, task type and target id from
 * the TaskBean. List-level calls read the enter type from ITaskManger instead. Every path ends in
 * sendTrackEvent, which maps the task type and enter type through TaskStatisticsManager, defaults
 * the ad pub id, logs in debug and hands the event to DataAgent.
 */
package com.sellevio.utils.task.model;

import android.text.TextUtils;

import com.sellevio.utils.data.DataAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.manager.TaskStatisticsManager;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import java.util.ArrayList;

public class TaskStatistics {

    /**
     * Eager singleton; the class has no instance fields, so the shared instance carries no state
     * between calls.
     */
    private static final TaskStatistics instance = new TaskStatistics();

    private TaskStatistics() {
    }

    public static TaskStatistics getInstance() {
        return instance;
    }

    /**
     * Event codes kept as strings, in the same form as the eventType literals passed to
     * sendTrackEvent below.
     */
    public static class TaskEventType {
        public static final String PRE_SHOW_WINDOW = "201";

        public static final String PRE_CLICK_VIDEO = "202";

        public static final String PRE_CLICK_OFFER = "203";

        public static final String PRE_CLICK_CLOSE = "204";

        public static final String PRE_SHOW_WINDOW_NO_TASK = "205";
    }

    static class TaskPage {
    }

    /**
     * 任务列表展示：每个任务一次，再加一次整体列表展示
     */
    public void taskListShow(ArrayList<TaskBean> currentEnterTaskList) {
        // A null list sends nothing, but an empty list still sends the list_show event, with a
        // null adPubId that sendTrackEvent replaces by Constant.pubid.
        if (currentEnterTaskList != null) {
            String enterType = ITaskManger.getInstance().getShowTaskListEnterType();
            String adPubId = null;
            for (TaskBean taskBean : currentEnterTaskList) {
                String taskId = taskBean.getId();
                // adPubId is overwritten on every pass, so the summary event below carries the
                // last task's ad pub id.
                adPubId = taskBean.getAdPubId();
                sendTrackEvent(enterType, "1", "1", taskId, null, null, adPubId, "taskList", taskId);
            }
            sendTrackEvent(enterType, "1", "1", "list_show", null, null, adPubId, "taskList", "list_show");
        }
    }

    public void taskListClose() {
        // The list's location type goes into the rawTaskType slot, so it is mapped through
        // getTaskType like a task type.
        String locationType = ITaskManger.getInstance().getShowTaskListType();
        String enterType = ITaskManger.getInstance().getShowTaskListEnterType();
        String taskId = "list_close";
        sendTrackEvent(enterType, "14", "0", taskId, null, locationType, null, "taskListClose", taskId);
    }

    public void singleTaskShow(TaskBean taskBean, String location) {
        // location only reaches countNode, so it shows up in the debug log but is not sent to
        // DataAgent.
        trackTaskEvent(taskBean, "1", "4", "show " + location);
    }

    public void close(TaskBean taskBean, String location) {
        trackTaskEvent(taskBean, "14", "0", "close " + location);
    }

    /**
     * 有口令内容时进入copy页面，否则进入detail页面
     */
    public void detailCopyPage(TaskBean task) {
        // A null branch sends no event. A non-empty detailCopy gives eventType 11 and page 3;
        // otherwise eventType 2 and page 2 are sent.
        boolean hasCopyData = false;
        TaskBranchBean taskBranch = TaskTools.getCurrentTaskBranch(task);
        if (taskBranch != null) {
            String page = "2";
            String countNode = " detail page";
            String eventType = "2";
            if (!TextUtils.isEmpty(taskBranch.getDetailCopy())) {
                hasCopyData = true;
            }
            if (hasCopyData) {
                eventType = "11";
                page = "3";
                countNode = " copy page";
                // Only the copy-page path records the task's enter type and show-location type on
                // ITaskManger.
                ITaskManger.getInstance().setCopyEnterType(task.getEnterType());
                ITaskManger.getInstance().setCopyLocationType(task.getShowLocationType());
            }
            trackTaskEvent(task, eventType, page, countNode);
        }
    }

    public void copyData(TaskBean task) {
        trackTaskEvent(task, "4", "3", "copy data");
    }

    public void start(TaskBean task) {
        trackTaskEvent(task, "3", "0", "start");
    }

    public void install(TaskBean task) {
        trackTaskEvent(task, "5", "0", "install");
    }

    public void running(TaskBean task) {
        trackTaskEvent(task, "6", "0", "running");
    }

    public void complete(TaskBean task) {
        trackTaskEvent(task, "9", "0", "complete");
    }

    public void rewards(TaskBean task) {
        trackTaskEvent(task, "10", "0", "rewards");
    }

    public void openTarget(TaskBean task) {
        trackTaskEvent(task, "8", "0", "openTarget");
    }

    public void openWeb(TaskBean task) {
        trackTaskEvent(task, "7", "0", "openWeb");
    }

    public void openBrowser(TaskBean task) {
        trackTaskEvent(task, "12", "0", "openBrowser");
    }

    public void openSystemBrowser(TaskBean task) {
        trackTaskEvent(task, "13", "0", "openSystemBrowser");
    }

    /**
     * 游戏窗口事件
     */
    public void gameWindowEvent(String event) {
        // No task is involved here, so enterType is null and the task id is the fixed marker
        // enter_show.
        String eventType = TaskStatisticsManager.getInstance().windowTypeToEventType(event);
        sendTrackEvent(null, eventType, "0", "enter_show", null, null, null, "gameWindowEvent", "enter_show");
    }


    /**
     * A null task still sends an event with every task field null. taskType and targetId are
     * filled only when the task has content.
     */
    private void trackTaskEvent(TaskBean task, String eventType, String page, String countNode) {
        String enterType = null;
        String taskId = null;
        String targetId = null;
        String taskType = null;
        String adPubId = null;
        if (task != null) {
            enterType = task.getEnterType();
            taskId = task.getId();
            adPubId = task.getAdPubId();
            TaskContentBean contentBean = task.getTaskContent();
            if (contentBean != null) {
                taskType = contentBean.getTaskType();
                targetId = TaskStatisticsManager.getInstance().getTargetId(task, contentBean, taskType);
            }
        }
        // taskId is passed twice. The last copy (loggedTaskId) only feeds the debug log.
        sendTrackEvent(enterType, eventType, page, taskId, targetId, taskType, adPubId, countNode, taskId);
    }

    /**
     * rawTaskType is the raw type and is mapped before sending. enterType is normalized the same
     * way.
     */
    private void sendTrackEvent(String enterType, String eventType, String page, String taskId, String targetId, String rawTaskType, String adPubId, String countNode, String loggedTaskId) {
        // Mapping happens before the debug log, so the log shows the mapped values that are sent,
        // not the raw ones.
        String taskType = TaskStatisticsManager.getInstance().getTaskType(rawTaskType);
        enterType = TaskStatisticsManager.getInstance().getTaskEnterType(enterType);
        // A null or empty ad pub id falls back to the global Constant.pubid.
        if (TextUtils.isEmpty(adPubId)) {
            adPubId = Constant.pubid;
        }
        if (DLog.isDebug()) {
            DLog.d("Task_PeiQiPig countNode:" + countNode + "  enterType:" + enterType + "  eventType:" + eventType + "  page:" + page + "  targetId:" + targetId + "  taskType:" + taskType +
                    "  taskId:" + loggedTaskId + " adPubId:" + adPubId);
        }

        // countNode and loggedTaskId stop here; only these seven values are tracked.
        DataAgent.trackTaskEvent(enterType, eventType, page, taskId, targetId, taskType, adPubId);
    }


}
