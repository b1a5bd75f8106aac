package com.sellevio.utils.task.manager;

import android.text.TextUtils;

import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskPersonaBean;
import com.sellevio.utils.task.model.TaskBaseDataImpl;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.LocalUtils;

/**
 * Whether tasks may show: the user, the delay after the first start, the location.
 */
public class TaskHasManager {

    private static final TaskHasManager instance = new TaskHasManager();

    private TaskPersonaBean taskPersona;

    private TaskHasManager() {
    }

    public static TaskHasManager getInstance() {
        return instance;
    }

    public void initTaskPersona() {
        taskPersona = new TaskPersonaBean(Constant.language, LocalUtils.getCtyByLocale());
    }

    public TaskPersonaBean getTaskPersona() {
        return taskPersona;
    }

    public long getStartAppTime() {
        return TaskBaseDataImpl.getInstance().queryLongData("startAppTimeKey");
    }

    public void setStartAppTime(long startAppTime) {
        TaskBaseDataImpl.getInstance().saveLongData("startAppTimeKey", startAppTime);
    }

    /**
     * @return whether the config's delayTime (s) has passed since the first start
     */
    public boolean outDelayTime() {
        long delay = TaskBaseDataImpl.getInstance().queryLongData("taskDelayTimeKey") * 1000;
        return System.currentTimeMillis() - getStartAppTime() >= delay;
    }

    /**
     * @param isCheckToDayCount also require fewer starts today than the task's dayMax
     * @return whether the task shows at locationType
     */
    public boolean matchLocationType(TaskBean task, String locationType, boolean isCheckToDayCount) {
        String locations = task.getLocationType();
        if (!TextUtils.isEmpty(locations) && !TaskTools.splitComma(locations).contains(locationType)) {
            return false;
        }
        return !isCheckToDayCount || task.getDayMax() <= 0
                || TaskFilterManager.countTask(TaskDataImpl.getInstance().queryFollowTask(), task.getId()) < task.getDayMax();
    }
}
