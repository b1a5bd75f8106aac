package com.sellevio.utils.task.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a task asks for: its type (app, follow, read, share, shop, web) and where it leads.
 */
public class TaskContentBean implements Serializable {
    private final String taskType;
    /** the app to install or open */
    private final String targetId;
    /** the app that opens the uri */
    private final String targetPkgName;
    private final String targetFeature;
    private final String uri;
    private final String webUrl;
    /** the app store's package and the uri it opens */
    private final String appStore;
    private final String appStoreUri;

    public TaskContentBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        taskType = json.optString("taskType");
        targetId = json.optString("targetId");
        targetPkgName = json.optString("targetPkgName");
        targetFeature = json.optString("targetFeature");
        uri = json.optString("uri");
        webUrl = json.optString("webUrl");
        appStore = json.optString("appStore");
        appStoreUri = json.optString("appStoreUri");
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public String getTargetFeature() {
        return targetFeature;
    }

    public String getUri() {
        return uri;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAppStore() {
        return appStore;
    }

    public String getAppStoreUri() {
        return appStoreUri;
    }
}
