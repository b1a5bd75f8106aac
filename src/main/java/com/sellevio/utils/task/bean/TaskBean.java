/*
 * Holds one task parsed from a JSON object of the config, plus its changing progress. The
 * constructor reads every config field once with the org.json opt getters, so a missing key
 * becomes an empty string or 0 instead of an exception, and it builds the content and branch beans
 * from the nested objects. The progress fields start as INACTIVITY at branch 0 and other classes
 * change them through the setters; TaskActiveManager, for example, moves currentBranch forward and
 * measures the relive time from closeTaskTime.
 */
package com.sellevio.utils.task.bean;

import com.sellevio.utils.task.util.TaskState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A task from the "task" list of the app config, with its progress.
 */
public class TaskBean implements Serializable {
    /**
     * countTask and the detail-page lookup compare ids with String.equals, so case counts when ids
     * are matched.
     */
    private final String id;
    private final String adPubId;
    private final int weight;
    /** comma list of the locations it shows at; empty: any */
    private final String locationType;
    /** starts a day at most; 0: no limit */
    private final int dayMax;
    /** ms; 0: never expires */
    private final long endTime;
    /** s after completion before it can be done again; 0: never */
    private final long reliveTime;
    /** comma lists; empty: all */
    private final String language;
    private final String country;
    private final TaskContentBean taskContent;
    /**
     * The getter hands out this same list, and currentBranch is an index into it.
     */
    private final ArrayList<TaskBranchBean> taskBranch = new ArrayList<>();
    /** the task's config object, handed to the page */
    private final String rawJson;

    /**
     * TaskActiveManager moves a COMPLETED task back to ACTIVITY, either at its next branch or from
     * the start.
     */
    private TaskState taskState = TaskState.INACTIVITY;
    /**
     * Starts at 0. activeNextBranch raises it only while the next index stays below the branch
     * count, so 2 branches allow only 0 and 1. activeReliveTask resets it to 0.
     */
    private int currentBranch;
    private long startTaskTime;
    /**
     * In epoch ms. activeReliveTask reactivates the task once now minus this value reaches
     * reliveTime * 1000; for example, a reliveTime of 60 needs 60000 ms.
     */
    private long closeTaskTime;
    /**
     * loadTask sets this field and showLocationType to the location the task was picked for, and
     * showPopWindow overrides showLocationType with sdk_popwindow.
     */
    private String enterType;
    private String showLocationType;
    private boolean statisticRunning;

    public TaskBean(JSONObject json) {
        id = json.optString("id");
        adPubId = json.optString("adPubId");
        weight = json.optInt("weight");
        locationType = json.optString("locationType");
        dayMax = json.optInt("dayMax");
        endTime = json.optLong("endTime");
        reliveTime = json.optLong("reliveTime");
        language = json.optString("language");
        country = json.optString("country");
        // optJSONObject gives null for a missing or non-object value, and TaskContentBean then
        // reads an empty object, so taskContent is never null.
        taskContent = new TaskContentBean(json.optJSONObject("taskContent"));
        JSONArray branches = json.optJSONArray("taskBranch");
        // A missing array leaves the list empty. A non-object element still adds a branch with
        // default values, which keeps the indices in line with the array.
        for (int i = 0; branches != null && i < branches.length(); i++) {
            taskBranch.add(new TaskBranchBean(branches.optJSONObject(i)));
        }
        // Taken from the whole object, so it also keeps keys this class does not read.
        rawJson = json.toString();
    }

    public String getId() {
        return id;
    }

    public String getAdPubId() {
        return adPubId;
    }

    public int getWeight() {
        return weight;
    }

    public String getLocationType() {
        return locationType;
    }

    public int getDayMax() {
        return dayMax;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getReliveTime() {
        return reliveTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public TaskContentBean getTaskContent() {
        return taskContent;
    }

    public ArrayList<TaskBranchBean> getTaskBranch() {
        return taskBranch;
    }

    public String getRawJson() {
        return rawJson;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public int getCurrentBranch() {
        return currentBranch;
    }

    public void setCurrentBranch(int currentBranch) {
        this.currentBranch = currentBranch;
    }

    public long getStartTaskTime() {
        return startTaskTime;
    }

    public void setStartTaskTime(long startTaskTime) {
        this.startTaskTime = startTaskTime;
    }

    public long getCloseTaskTime() {
        return closeTaskTime;
    }

    public void setCloseTaskTime(long closeTaskTime) {
        this.closeTaskTime = closeTaskTime;
    }

    public String getEnterType() {
        return enterType;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    public String getShowLocationType() {
        return showLocationType;
    }

    public void setShowLocationType(String showLocationType) {
        this.showLocationType = showLocationType;
    }

    public void setStatisticRunning(boolean statisticRunning) {
        this.statisticRunning = statisticRunning;
    }
}
