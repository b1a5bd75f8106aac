package com.sellevio.utils.task.manager;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.presenter.TaskActiveImpl;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.ImgLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Prepares today's tasks and picks the tasks a location shows.
 */
public class TaskPresenterManager {

    private static final TaskPresenterManager instance = new TaskPresenterManager();

    private TaskPresenterManager() {
    }

    public static TaskPresenterManager getInstance() {
        return instance;
    }

    /**
     * Refreshes today's pool and downloads the images of its tasks' current branches.
     */
    public void preloadTask() {
        TaskDataImpl.getInstance().updateTodayTask();
        for (TaskBean task : TaskDataImpl.getInstance().queryTodayTask()) {
            if (TaskTools.getCurrentTaskBranch(task) == null) {
                continue;
            }
            for (String img : TaskTools.splitComma(TaskTools.getCurrentTaskBranch(task).getDetailDescribeImg())) {
                File file = new File(TaskTools.getShareImgPath(img));
                if (file.exists()) {
                    continue;
                }
                ImgLoader.getInstance().download(img, file, null);
            }
        }
    }

    /**
     * Activates the tasks of the type that show at the location and saves them as shown there.
     *
     * @return for the task list's location all of them, else the first one or null
     */
    public Object loadTask(ArrayList<TaskBean> taskList, boolean isCheckToDayCount, String taskType, String locationType) {
        boolean isList = locationType != null && locationType.equals(ITaskManger.getInstance().getShowTaskListType());
        ArrayList<TaskBean> tasks = new ArrayList<>();
        for (TaskBean task : taskList) {
            if (task != null && TaskTools.matchTaskType(task.getTaskContent(), taskType)
                    && TaskHasManager.getInstance().matchLocationType(task, locationType, isCheckToDayCount)
                    && TaskActiveImpl.getInstance().activeTask(task, task.getTaskState())) {
                task.setShowLocationType(locationType);
                task.setEnterType(locationType);
                TaskDataImpl.getInstance().updateTodayTask(task);
                tasks.add(task);
                if (!isList) {
                    return task;
                }
            }
        }
        return isList ? tasks : null;
    }
}
