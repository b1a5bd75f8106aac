/*
 * Runs a "share" task by opening the system share chooser with the current branch's copy text and
 * its first available image. The chooser is limited to the target package when that package is
 * installed. executeTask defers to the parent, then on API 18 and up resets the StrictMode VM
 * policy before shareTask gathers the content. sendShareChooser first publishes the image to the
 * media store and shares its content URI; if anything in that attempt throws, sendShareFallback
 * retries with a file URI. Each chooser that starts records openTarget, and checkTask sets the
 * current branch's experience time to 10 and saves the task as executing.
 */
package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.model.TaskDataImpl;
import com.sellevio.utils.task.model.TaskStatistics;
import com.sellevio.utils.task.util.TaskTools;
import com.sellevio.utils.utils.DLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class TaskShareActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity activity, boolean autoTask) {
        // Returns true only when the parent handled the task; sharing leaves it false.
        boolean result = false;
        if (super.executeTask(activity, autoTask)) {
            result = true;
        } else {
            TaskBean task = getTask();
            if (task == null) {
                return result;
            }
            TaskContentBean taskContentBean = task.getTaskContent();
            TaskBranchBean taskBranchBean = TaskTools.getCurrentTaskBranch(task);
            // A current branch is required because both the share text and the image list come
            // from it.
            if (taskContentBean == null || activity == null || taskBranchBean == null) {
                return result;
            }

            if (DLog.isDebug()) {
                DLog.d("Task_PeiQiPig share executeTask, taskId:" + task.getId()
                        + " taskType:" + taskContentBean.getTaskType());
            }
            // The policy reset must come before sharing, because sendShareFallback passes a file
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                allowFileUriExposure();
            }
            shareTask(activity, task, taskContentBean, taskBranchBean);
        }
        return result;
    }

    private void shareTask(Activity activity, TaskBean task, TaskContentBean taskContentBean, TaskBranchBean taskBranchBean) {
        String shareWord = taskBranchBean.getDetailCopy();
        String sharePkg = taskContentBean.getTargetPkgName();
        ArrayList<String> shareImgs = TaskTools.splitComma(taskBranchBean.getDetailDescribeImg());

        // An uninstalled target becomes null, so the chooser is not limited to one package.
        if (!TaskTools.isInstall(sharePkg)) {
            sharePkg = null;
        }
        // The share flag is set before any intent is built, so it stays set even if no chooser
        // starts.
        ITaskManger.getInstance().setExecuteShareTask(true);
        ArrayList<File> files = toShareFiles(shareImgs);
        // only the first image is shared
        sendShareChooser(activity, task, shareWord, sharePkg, files != null && files.size() > 0 ? files.get(0) : null);
    }

    /**
     * Returns null for a null or empty list. Entries whose path is empty are skipped, so the
     * result may be empty. Example: with two images where the first has no path, only the second
     * file is kept, and it becomes the one shared.
     */
    private ArrayList<File> toShareFiles(ArrayList<String> shareImgs) {
        ArrayList<File> files = null;
        if (shareImgs != null && shareImgs.size() > 0) {
            files = new ArrayList<>(shareImgs.size());
            for (String img : shareImgs) {
                String shareImgPath = TaskTools.getShareImgPath(img);
                if (!TextUtils.isEmpty(shareImgPath)) {
                    files.add(new File(shareImgPath));
                }
            }
        }

        return files;
    }

    private void sendShareChooser(Activity activity, TaskBean task, String sharedWord, String sharedPkg, File sharedFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(sharedWord)) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedWord);
        }

        try {
            if (sharedFile != null && sharedFile.exists()) {
                String imagePath = sharedFile.getPath();
                String filename = sharedFile.getName();
                // insertImage copies the file into the media store and returns a content URI
                // string. It can throw FileNotFoundException, which leads to sendShareFallback.
                String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imagePath, filename, "");
                shareIntent.setType("image/*");
                Uri sharedUri = Uri.parse(url);
                shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package is checked again here, while sendShareFallback relies on the check
            // already made in shareTask.
            if (!TextUtils.isEmpty(sharedPkg) && TaskTools.isInstall(sharedPkg)) {
                shareIntent.setPackage(sharedPkg);
            }
            activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
            // openTarget is recorded as soon as the chooser starts, not after the user picks a
            // target.
            TaskStatistics.getInstance().openTarget(task);
        } catch (Exception e) {
            // Any exception in this block, including one from startActivity, reaches here. The
            // fallback runs before the error is logged.
            sendShareFallback(activity, task, sharedWord, sharedPkg, sharedFile);
            DLog.e("TaskActuator share task is error: " + e.getMessage());
        }

    }

    private void sendShareFallback(Activity activity, TaskBean task, String sharedWord, String sharedPkg, File sharedFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(sharedWord)) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedWord);
        }

        // Here the image is shared as a file URI, which depends on the VM policy reset in
        // executeTask.
        if (sharedFile != null && sharedFile.exists()) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedFile));
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(sharedPkg)) {
            shareIntent.setPackage(sharedPkg);
        }
        // A failure here is only logged, so no statistic is recorded for the task.
        try {
            activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
            TaskStatistics.getInstance().openTarget(task);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("TaskActuator share task is error: " + e.getMessage());
        }
    }

    @Override
    public void checkTask(Context context) {
        super.checkTask(context);

        TaskBean task = getTask();
        if (task == null) {
            return;
        }

        // A missing task or branch skips both the experience time update and the save.
        TaskBranchBean currentTaskBranch = TaskTools.getCurrentTaskBranch(task);
        if (currentTaskBranch == null) {
            return;
        }

        // The experience time of 10 is written to the branch before the task is persisted, so the
        // saved task carries it.
        currentTaskBranch.setExperienceTime(10L);
        TaskDataImpl.getInstance().saveExecuteTask(task);
    }

    // an empty VM policy stops file:// URI exposure checks, so shared files can be passed on
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void allowFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
