package com.sellevio.utils.task.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sellevio.utils.nads.AdManager;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.task.TaskViewListener;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.presenter.TaskCheck;
import com.sellevio.utils.task.presenter.TaskPresenterImpl;
import com.sellevio.utils.task.presenter.TaskShow;
import com.sellevio.utils.task.presenter.TaskWebActivityImpl;
import com.sellevio.utils.task.view.WebActivity;

import java.util.HashMap;

/**
 * Shows tasks (list, interstitial, banner, native, pop window), closes their views and pays the
 * reward of a completed task.
 */
public class TaskManager implements TaskShow {

    private static final TaskManager instance = new TaskManager();

    /** the listener of the task view shown at each location */
    private final HashMap<String, TaskViewListener> listeners = new HashMap<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return instance;
    }

    @Override
    public void completeTask(TaskBean task) {
        TaskCheck.getInstance().markTaskCompleted(task);
        TaskStatistics.getInstance().complete(task);
        rewardsUser(BaseAgent.currentActivity);
        TaskStatistics.getInstance().rewards(task);
    }

    /**
     * Pays the reward to the game's ad listener, as a rewarded video does.
     */
    @Override
    public void rewardsUser(Activity activity) {
        AdManager.getInstance().adsListener.onRewarded(new AdsData("fineadboost", "task"));
    }

    @Override
    public void showTaskList(Activity activity, String taskType, String locationType) {
        ITaskManger.getInstance().setShowTaskListType(locationType);
        ITaskManger.getInstance().setShowTaskListEnterType(locationType);
        WebActivity.start(activity, locationType, taskType, null, false, false);
    }

    /**
     * Shows the location's task full screen on its detail page.
     */
    @Override
    public void showInterstitial(Activity activity, String locationType, TaskViewListener taskViewListener) {
        Object task = TaskPresenterImpl.getInstance().loadTask(true, null, locationType);
        if (task instanceof TaskBean) {
            listeners.put(locationType, taskViewListener);
            WebActivity.start(activity, locationType, null, ((TaskBean) task).getId(), true, true);
            shown((TaskBean) task, locationType, taskViewListener);
        }
    }

    /**
     * @param locationType the banner's width: 2 320dp, else the screen's
     */
    @Override
    public View showBanner(Activity activity, int locationType, TaskViewListener taskViewListener) {
        return frame(activity, "sdk_banner", locationType == 2 ? 320 : 0, 50, taskViewListener);
    }

    @Override
    public View showNative(Activity activity, TaskViewListener taskViewListener) {
        return frame(activity, "sdk_native", 0, 0, taskViewListener);
    }

    /**
     * A web view of the location's task on the detail page in ad-frame mode.
     *
     * @param width  dp, 0 to fill the parent
     * @param height dp, 0 to fill the parent
     */
    private View frame(Activity activity, String locationType, int width, int height, TaskViewListener listener) {
        WebView webView = new WebView(activity != null ? activity : AppStart.mApp);
        float density = webView.getResources().getDisplayMetrics().density;
        webView.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setTag(locationType);
        TaskWebActivityImpl.getInstance().initWebView(activity, webView, false, null);
        TaskWebActivityImpl.getInstance().registerJsModule();
        TaskPresenterImpl.getInstance().showTask(webView, null, true);
        Object task = TaskPresenterImpl.getInstance().loadTask(true, null, locationType);
        if (task instanceof TaskBean) {
            listeners.put(locationType, listener);
            shown((TaskBean) task, locationType, listener);
        }
        return webView;
    }

    private void shown(TaskBean task, String locationType, TaskViewListener listener) {
        TaskStatistics.getInstance().singleTaskShow(task, locationType);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Asks in a dialog of the two images whether to do the task (or the first pop window task of
     * the type); OK executes it.
     */
    @Override
    public void showPopWindow(final Activity activity, String taskType, String popWindowTitleUrl, String popWindowContentUrl, TaskBean task) {
        if (task == null) {
            Object loaded = TaskPresenterImpl.getInstance().loadTask(true, taskType, "sdk_popwindow");
            task = loaded instanceof TaskBean ? (TaskBean) loaded : null;
        }
        if (task == null || activity == null) {
            TaskStatistics.getInstance().gameWindowEvent("no_task");
            return;
        }
        final TaskBean popTask = task;
        WebView webView = new WebView(activity);
        webView.loadDataWithBaseURL(null, "<img src='" + popWindowTitleUrl + "' width='100%'><img src='"
                + popWindowContentUrl + "' width='100%'>", "text/html", "utf-8", null);
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    TaskStatistics.getInstance().gameWindowEvent("offer");
                    popTask.setShowLocationType("sdk_popwindow");
                    TaskPresenterImpl.getInstance().executeTask(activity, TaskActuator.create(popTask), false);
                } else {
                    TaskStatistics.getInstance().gameWindowEvent("close");
                }
            }
        };
        new AlertDialog.Builder(activity).setView(webView).setPositiveButton(android.R.string.ok, onClick)
                .setNegativeButton(android.R.string.cancel, onClick).show();
        TaskStatistics.getInstance().gameWindowEvent("show");
    }

    /**
     * @return the task of a task page or view: the detail page's, else the one shown at its
     * location
     */
    public TaskBean getPageTask(WebView webView) {
        Intent page = getPage(webView);
        String taskId = page == null ? null : page.getStringExtra("taskIdKey");
        if (taskId == null) {
            Object task = TaskDataImpl.getInstance().queryShowTask((String) webView.getTag());
            return task instanceof TaskBean ? (TaskBean) task : null;
        }
        for (TaskBean task : TaskDataImpl.getInstance().queryTodayTask()) {
            if (taskId.equals(task.getId())) {
                return task;
            }
        }
        return null;
    }

    /**
     * @return the intent of the WebActivity showing the web view, null for a view in an ad slot
     */
    public static Intent getPage(WebView webView) {
        return webView.getContext() instanceof WebActivity ? ((Activity) webView.getContext()).getIntent() : null;
    }

    /**
     * Closes a task page or view, records it and tells a task ad's listener.
     */
    public void closeTaskView(WebView webView) {
        String locationType = (String) webView.getTag();
        Intent page = getPage(webView);
        boolean isAdFrame = page == null || page.getBooleanExtra("isAdFrameKey", false);
        if (!isAdFrame && !page.getBooleanExtra("isDetailKey", false)) {
            TaskStatistics.getInstance().taskListClose();
        } else {
            TaskStatistics.getInstance().close(getPageTask(webView), locationType);
            TaskViewListener listener = isAdFrame ? listeners.remove(locationType) : null;
            if (listener != null) {
                listener.onClose();
            }
        }
        if (page != null) {
            ((Activity) webView.getContext()).finish();
        } else if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }
}
