package com.sellevio.utils.task.presenter;

import android.app.Activity;
import android.view.View;

import com.sellevio.utils.task.TaskViewListener;
import com.sellevio.utils.task.bean.TaskBean;

/**
 * Display and reward entry points. showBanner takes locationType as an int, while the other
 * methods take a String location type.
 */
public interface TaskShow {

    /**
     * 标记任务完成，发放奖励
     * @param task
     */
    void completeTask(TaskBean task);


    /**
     * 激励视频发放奖励
     * @param activity
     */
    void rewardsUser(Activity activity);

    /**
     * 展示任务列表
     * @param activity
     * @param taskType 任务类型
     * @param locationType 位置类型
     */
    void showTaskList(Activity activity, String taskType, String locationType);


    /**
     * 展示全屏广告
     */
    void showInterstitial(Activity activity, String locationType, TaskViewListener taskViewListener);

    /**
     * 展示Banner
     * @param activity
     * @param locationType 唯一标识
     * @param taskViewListener
     */
    View showBanner(Activity activity, int locationType, TaskViewListener taskViewListener);


    /**
     * 展示原生广告
     * @param activity
     * @return
     */
    View showNative(Activity activity, TaskViewListener taskViewListener);
    /**
     * 展示窗口广告
     */
    void showPopWindow(Activity activity, String taskType, String popWindowTitleUrl, String popWindowContentUrl, TaskBean task);


}
