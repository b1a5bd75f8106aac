package com.sellevio.utils.task.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One step of a task.
 */
public class TaskBranchBean implements Serializable {
    /** s the target must be used before the reward */
    private long experienceTime;
    private final boolean verificationByApp;
    private final boolean showDetail;
    /** text copied for the user, or shared */
    private final String detailCopy;
    /** comma list of image urls */
    private final String detailDescribeImg;

    public TaskBranchBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        experienceTime = json.optLong("experienceTime");
        verificationByApp = json.optBoolean("verificationByApp");
        showDetail = json.optBoolean("showDetail");
        detailCopy = json.optString("detailCopy");
        detailDescribeImg = json.optString("detailDescribeImg");
    }

    public long getExperienceTime() {
        return experienceTime;
    }

    public void setExperienceTime(long experienceTime) {
        this.experienceTime = experienceTime;
    }

    public boolean isVerificationByApp() {
        return verificationByApp;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public String getDetailCopy() {
        return detailCopy;
    }

    public String getDetailDescribeImg() {
        return detailDescribeImg;
    }
}
