package com.sellevio.utils.task.manager;

import android.text.TextUtils;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskPersonaBean;
import com.sellevio.utils.task.util.TaskTools;

import java.util.ArrayList;

/**
 * The rules of the today pool; a boolean rule answers true for a task to drop.
 */
public class TaskFilterManager {

    private static final TaskFilterManager instance = new TaskFilterManager();

    private TaskFilterManager() {
    }

    public static TaskFilterManager getInstance() {
        return instance;
    }

    /**
     * @return the today tasks less those started dayMax times today (followTaskList)
     */
    public ArrayList<TaskBean> filterFollowMax(ArrayList<TaskBean> followTaskList, ArrayList<TaskBean> todayTaskList) {
        ArrayList<TaskBean> result = new ArrayList<>();
        for (TaskBean task : todayTaskList) {
            if (task.getDayMax() <= 0 || countTask(followTaskList, task.getId()) < task.getDayMax()) {
                result.add(task);
            }
        }
        return result;
    }

    /**
     * @return how often the task with id occurs in list
     */
    public static int countTask(ArrayList<TaskBean> list, String id) {
        int count = 0;
        for (TaskBean task : list) {
            count += id.equals(task.getId()) ? 1 : 0;
        }
        return count;
    }

    public boolean filterInstallApp(TaskBean task) {
        return TaskTools.isAppTask(task) && TaskTools.isInstall(task);
    }

    /**
     * @return true when the task lists languages or countries and the user's is not among them
     */
    public boolean filterTactics(TaskBean task, TaskPersonaBean persona) {
        return persona != null && (notListed(task.getLanguage(), persona.getLanguage())
                || notListed(task.getCountry(), persona.getCountry()));
    }

    private boolean notListed(String list, String value) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String item : TaskTools.splitComma(list)) {
            if (item.equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }

    public boolean filterExpireTask(TaskBean task) {
        return task.getEndTime() > 0 && System.currentTimeMillis() > task.getEndTime();
    }
}
