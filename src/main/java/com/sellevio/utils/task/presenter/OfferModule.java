/*
 * Static handlers the task pages call through the JS bridge, each taking the activity, web view, a
 * model view and JSON arguments. The web view's tag carries the location type, and
 * TaskManager.getPage supplies the page's launch intent with its detail, ad frame and task type
 * extras. The handlers read tasks through TaskPresenterImpl and TaskDataImpl, record statistics,
 * and return a page payload from loadTask and null from the others.
 */
package com.sellevio.utils.task.presenter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.TaskHasManager;
import com.sellevio.utils.task.manager.TaskLanguageManager;
import com.sellevio.utils.task.manager.TaskManager;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.task.view.TaskShowMsg;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The task pages' bridge module (protocol "OfferBridge"); the web view's tag is its location.
 */
public class OfferModule {

    /**
     * @return the page's tasks as TaskDataImpl.packageTask gives them: the detail page's task, or
     * those of the web view's location
     */
    @SuppressWarnings("unchecked")
    public static Object loadTask(Activity activity, WebView webView, Object modelView, JSONObject args) {
        Intent page = TaskManager.getPage(webView);
        // Without a page intent the page is treated as an ad frame.
        boolean isAdFrame = page == null || page.getBooleanExtra("isAdFrameKey", false);
        TaskPresenterImpl presenter = TaskPresenterImpl.getInstance();
        // Detail pages show only their own task and count a detail view instead of a list view.
        if (page != null && page.getBooleanExtra("isDetailKey", false)) {
            TaskBean task = TaskManager.getInstance().getPageTask(webView);
            TaskStatistics.getInstance().detailCopyPage(task);
            return presenter.packageTask(isAdFrame, task);
        }
        // Without a page intent the task type filter is null.
        Object tasks = presenter.loadTask(true, page == null ? null : page.getStringExtra("taskTypeKey"), (String) webView.getTag());
        // Only a list result is counted as a list show; a single task or null is packaged without
        // statistics.
        if (tasks instanceof ArrayList) {
            TaskStatistics.getInstance().taskListShow((ArrayList<TaskBean>) tasks);
        }
        return presenter.packageTask(isAdFrame, tasks);
    }

    /**
     * Executes today's task args.taskId at the web view's location, unless the location filter
     * with today's count (dayMax) refuses it there.
     */
    public static Object executeTask(Activity activity, WebView webView, Object modelView, JSONObject args) {
        String taskId = args.optString("taskId");
        // Every matching entry of today's pool runs, each tagged with the web view's location
        // before its actuator is created; an unknown id does nothing.
        for (TaskBean task : TaskDataImpl.getInstance().queryTodayTask()) {
            if (taskId.equals(task.getId())
                    && TaskHasManager.getInstance().matchLocationType(task, (String) webView.getTag(), true)) {
                task.setShowLocationType((String) webView.getTag());
                // Falls back to BaseAgent.currentActivity when the bridge passed no activity.
                TaskPresenterImpl.getInstance().executeTask(activity != null ? activity : BaseAgent.currentActivity,
                        TaskActuator.create(task), false);
            }
        }
        return null;
    }

    /**
     * Copies the page task's text.
     */
    public static Object copyData(Activity activity, WebView webView, Object modelView, JSONObject args) {
        TaskBean task = TaskManager.getInstance().getPageTask(webView);
        // Nothing is copied, counted or shown when the task has no branch at its current index.
        if (task != null && TaskTools.getCurrentTaskBranch(task) != null) {
            TaskTools.setCopyText(webView.getContext(), TaskTools.getCurrentTaskBranch(task).getDetailCopy());
            TaskStatistics.getInstance().copyData(task);
            TaskShowMsg.getInstance().showCopySuccessMsg(activity, TaskLanguageManager.getInstance().matchCopyMsgLang());
        }
        return null;
    }

    /**
     * Closes the page through TaskManager, the same path WebActivity takes on the back key.
     */
    public static Object close(Activity activity, WebView webView, Object modelView, JSONObject args) {
        TaskManager.getInstance().closeTaskView(webView);
        return null;
    }
}
