package com.sellevio.utils.task.model;

import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.manager.TaskHasManager;
import com.sellevio.utils.task.presenter.TaskFilterInitTodayPool;
import com.sellevio.utils.task.presenter.TaskFilterTodayPool;
import com.sellevio.utils.task.util.TaskConstant;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The tasks and their progress, kept in TaskBaseDataImpl: all tasks of the config, today's
 * pool, the task shown at each location, the tasks started today, and the task being executed,
 * installed, and the actuator of each location.
 */
public class TaskDataImpl {

    private static final TaskDataImpl instance = new TaskDataImpl();

    private final TaskBaseDataImpl data = TaskBaseDataImpl.getInstance();

    private TaskDataImpl() {
    }

    public static TaskDataImpl getInstance() {
        return instance;
    }

    public void saveInstallTask(TaskBean task) {
        data.saveObject("installTaskKey", task);
    }

    public TaskBean getInstallTask() {
        return (TaskBean) data.queryObject("installTaskKey");
    }

    public void saveExecuteTask(TaskBean task) {
        data.saveObject("executeTaskKey", task);
    }

    public TaskBean queryExecuteTask() {
        return (TaskBean) data.queryObject("executeTaskKey");
    }

    /**
     * Saves the actuator of a location; null removes it.
     */
    public synchronized void saveActuatorTask(String locationType, TaskActuator taskActuator) {
        HashMap<String, TaskActuator> actuators = map("actuatorTaskKey");
        if (taskActuator == null) {
            actuators.remove(locationType);
        } else {
            actuators.put(locationType, taskActuator);
        }
        data.saveObject("actuatorTaskKey", actuators);
    }

    public TaskActuator queryActuatorTask(String locationType) {
        return this.<TaskActuator>map("actuatorTaskKey").get(locationType);
    }

    /**
     * Adds show tasks (a task or a list of tasks) by location.
     */
    public synchronized void saveShowTask(HashMap<String, Object> showTasks) {
        HashMap<String, Object> all = map("showTaskKey");
        all.putAll(showTasks);
        data.saveObject("showTaskKey", all);
    }

    /**
     * @return the task or list shown at the location; null for a completed task
     */
    public Object queryShowTask(String locationType) {
        Object task = map("showTaskKey").get(locationType);
        if (task instanceof TaskBean && TaskState.COMPLETED.equals(((TaskBean) task).getTaskState())) {
            return null;
        }
        return task;
    }

    /**
     * Replaces the task in every location's show task or list.
     */
    @SuppressWarnings("unchecked")
    public synchronized void updateShowTask(TaskBean task) {
        HashMap<String, Object> all = map("showTaskKey");
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            if (entry.getValue() instanceof ArrayList) {
                replace((ArrayList<TaskBean>) entry.getValue(), task);
            } else if (entry.getValue() instanceof TaskBean && ((TaskBean) entry.getValue()).getId().equals(task.getId())) {
                entry.setValue(task);
            }
        }
        data.saveObject("showTaskKey", all);
    }

    /**
     * @return today's pool, sorted by weight
     */
    public ArrayList<TaskBean> queryTodayTask() {
        return list("todayTaskKey");
    }

    public synchronized void updateTodayTask(TaskBean task) {
        ArrayList<TaskBean> today = queryTodayTask();
        replace(today, task);
        data.saveObject("todayTaskKey", today);
    }

    /**
     * On a new day: forgets the tasks started and shown, and builds today's pool afresh.
     */
    public synchronized void updateTodayTask() {
        long today = TaskTools.getNowTime(TaskConstant.DateFormat.DATE);
        if (today != data.queryLongData("markNowDateKey")) {
            data.saveLongData("markNowDateKey", today);
            data.saveObject("followTaskKey", null);
            data.saveObject("showTaskKey", null);
            buildTodayTask(new ArrayList<TaskBean>());
        }
    }

    /**
     * Saves all tasks of the config and builds today's pool from them.
     *
     * @param isKeepState today's tasks keep their progress
     */
    public synchronized void updateTotalCacheTask(ArrayList<TaskBean> taskList, boolean isKeepState) {
        data.saveObject("totalTaskKey", taskList == null ? new ArrayList<TaskBean>() : taskList);
        buildTodayTask(isKeepState ? queryTodayTask() : new ArrayList<TaskBean>());
    }

    /**
     * Today's pool: the tasks neither expired, installed nor meant for another user, by weight
     * (none of 0), less those started dayMax times today; a task in keep stays as it is.
     */
    private void buildTodayTask(ArrayList<TaskBean> keep) {
        ArrayList<TaskBean> today = new ArrayList<>();
        TaskFilterInitTodayPool initFilter = TaskFilterInitTodayPool.getInstance();
        for (TaskBean task : list("totalTaskKey")) {
            if (!initFilter.filterExpireTask(task) && !initFilter.filterInstallApp(task)
                    && !initFilter.filterTactics(task, TaskHasManager.getInstance().getTaskPersona())) {
                TaskBean kept = find(keep, task.getId());
                today.add(kept == null ? task : kept);
            }
        }
        Collections.sort(today, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean a, TaskBean b) {
                return b.getWeight() - a.getWeight();
            }
        });
        for (Iterator<TaskBean> it = today.iterator(); it.hasNext(); ) {
            if (TaskFilterTodayPool.getInstance().filterWeight(it.next())) {
                it.remove();
            }
        }
        data.saveObject("todayTaskKey", TaskFilterTodayPool.getInstance().filterFollowMax(queryFollowTask(), today));
    }

    /**
     * Records a task started today.
     */
    public synchronized void saveFollowTask(TaskBean task) {
        ArrayList<TaskBean> follow = queryFollowTask();
        follow.add(task);
        data.saveObject("followTaskKey", follow);
    }

    public ArrayList<TaskBean> queryFollowTask() {
        return list("followTaskKey");
    }

    /**
     * @param task a task, a list of tasks or null
     * @return the page's data: {"isAdFrame", "lang", "tasks": [the task's config object with its
     * taskState, currentBranch, isInstall and showLocationType]}
     */
    public String packageTask(boolean isAdFrame, Object task) {
        JSONObject page = new JSONObject();
        try {
            JSONArray tasks = new JSONArray();
            List<?> list = task instanceof ArrayList ? (ArrayList<?>) task : Collections.singletonList(task);
            for (Object item : list) {
                if (item instanceof TaskBean) {
                    TaskBean bean = (TaskBean) item;
                    tasks.put(new JSONObject(bean.getRawJson()).put("taskState", bean.getTaskState().name())
                            .put("currentBranch", bean.getCurrentBranch()).put("isInstall", TaskTools.isInstall(bean))
                            .put("showLocationType", bean.getShowLocationType()));
                }
            }
            page.put("isAdFrame", isAdFrame).put("lang", Constant.language).put("tasks", tasks);
        } catch (JSONException e) {
            DLog.e(e);
        }
        return page.toString();
    }

    private static TaskBean find(ArrayList<TaskBean> list, String id) {
        for (TaskBean task : list) {
            if (task.getId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    private static void replace(ArrayList<TaskBean> list, TaskBean task) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(task.getId())) {
                list.set(i, task);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<TaskBean> list(String key) {
        Object list = data.queryObject(key);
        return list instanceof ArrayList ? (ArrayList<TaskBean>) list : new ArrayList<TaskBean>();
    }

    @SuppressWarnings("unchecked")
    private <T> HashMap<String, T> map(String key) {
        Object map = data.queryObject(key);
        return map instanceof HashMap ? (HashMap<String, T>) map : new HashMap<String, T>();
    }
}
