/*
 * Parses the "task" section of the cached app config at "last_app_cfg" into task beans, saving the
 * delay time and any new template path to TaskBaseDataImpl along the way.
 */
package com.sellevio.utils.task.model;

import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskTemplateBean;
import com.sellevio.utils.utils.DLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "task" object of the stored app config.
 */
public class TaskParseImpl {

    /**
     * Stores the delay and a changed template path; sets Constant.taskType to 1 when there are
     * tasks, else 0.
     *
     * @return the tasks of the config's "list"
     */
    public ArrayList<TaskBean> parseTaskMsg() {
        ArrayList<TaskBean> tasks = new ArrayList<>();
        String config = AppStart.cache.getString("last_app_cfg");
        try {
            // A missing or empty config, or one without a "task" object, leaves the list empty;
            // malformed JSON goes to the catch below.
            JSONObject task = TextUtils.isEmpty(config) ? null : new JSONObject(config).optJSONObject("task");
            if (task != null) {
                TaskBaseDataImpl data = TaskBaseDataImpl.getInstance();
                data.saveLongData("taskDelayTimeKey", task.optLong("delayTime"));
                String path = task.optString("templatePath");
                TaskTemplateBean template = (TaskTemplateBean) data.queryObject("defaultTemplateKey");
                // The template record is replaced only when the path differs, e.g. "/t/a.zip"
                // stored and "/t/b.zip" received writes a new bean, while the same path keeps the
                // stored bean.
                if (!TextUtils.isEmpty(path) && (template == null || !path.equals(template.getTemplatePath()))) {
                    data.saveObject("defaultTemplateKey", new TaskTemplateBean(path));
                }
                JSONArray list = task.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // A JSON error at one entry ends the loop, keeping the tasks parsed before it.
                    tasks.add(new TaskBean(list.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            DLog.e(e);
        }
        // Runs even after a parse failure, so taskType reflects whatever tasks were read.
        Constant.taskType = tasks.isEmpty() ? 0 : 1;
        return tasks;
    }
}
