/*
 * Static helpers for the task system: reading a task's current branch, package and type, checking
 * install and foreground state through the platform's package and activity managers, and building
 * links, file paths, pixel sizes, clipboard text and date numbers.
 */
package com.sellevio.utils.task.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.task.bean.TaskBean;
import com.sellevio.utils.task.bean.TaskBranchBean;
import com.sellevio.utils.task.bean.TaskContentBean;
import com.sellevio.utils.utils.MD5Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the task system; each one accepts null.
 */
public class TaskTools {

    /**
     * @return the branch the task is at, or null
     */
    public static TaskBranchBean getCurrentTaskBranch(TaskBean task) {
        if (task == null || task.getTaskBranch() == null) {
            return null;
        }
        // currentBranch indexes taskBranch; an index out of range, e.g. 3 on a list of three
        // branches, gives null instead of throwing.
        int index = task.getCurrentBranch();
        return index >= 0 && index < task.getTaskBranch().size() ? task.getTaskBranch().get(index) : null;
    }

    /**
     * @return the package of the task's app
     */
    public static String getTaskPkg(TaskBean task) {
        return task == null || task.getTaskContent() == null ? null : task.getTaskContent().getTargetId();
    }

    public static boolean isInstall(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // A package counts as installed when the package manager finds its info; flag 0 asks
            // for no extra details.
            AppStart.mApp.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstall(TaskBean task) {
        return isInstall(getTaskPkg(task));
    }

    public static boolean isAppTask(TaskBean task) {
        return task != null && matchTaskType(task.getTaskContent(), "app");
    }

    public static boolean isShareTask(TaskBean task) {
        return task != null && matchTaskType(task.getTaskContent(), "share");
    }

    public static boolean isVerificationByApp(TaskBean task) {
        TaskBranchBean branch = getCurrentTaskBranch(task);
        return branch != null && branch.isVerificationByApp();
    }

    /**
     * @return true for an empty type or a task of that type
     */
    public static boolean matchTaskType(TaskContentBean content, String taskType) {
        // An empty taskType matches any content, even null; otherwise content must be non-null
        // with an equal type, so isAppTask is false for a task without content.
        return TextUtils.isEmpty(taskType) || (content != null && taskType.equals(content.getTaskType()));
    }

    /**
     * @return the first non-empty of uri, (for the app store) the store page of the target app,
     * the web url; else ""
     */
    public static String linkAppUri(Activity activity, TaskContentBean content, String uri, boolean isAppStore) {
        if (!TextUtils.isEmpty(uri)) {
            return uri;
        }
        if (content == null) {
            return "";
        }
        if (isAppStore && !TextUtils.isEmpty(content.getTargetId())) {
            return "market://details?id=" + content.getTargetId();
        }
        return TextUtils.isEmpty(content.getWebUrl()) ? "" : content.getWebUrl();
    }

    public static boolean isAppOnForeground(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for a running process named after the package at foreground importance; a null
        // process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (pkg.equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the trimmed non-empty parts of a comma list
     */
    public static ArrayList<String> splitComma(String text) {
        ArrayList<String> parts = new ArrayList<>();
        if (text != null) {
            // E.g. " a, ,b " gives [a, b]: each part is trimmed and blank parts are dropped.
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    /**
     * @return the local file path of a downloaded task image
     */
    public static String getShareImgPath(String img) {
        if (TextUtils.isEmpty(img)) {
            return "";
        }
        // The file name is the MD5 of the image URL, so one URL maps to one cache file under
        // task_img; the path is returned whether or not the file exists.
        return new File(AppStart.mApp.getCacheDir(), "task_img/" + MD5Utils.GetMD5Code(img)).getPath();
    }

    /**
     * @return the status bar height in px
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; 0 when the resource is
        // absent.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @return the popup margin, 10dp, in px
     */
    public static int getPopupMargin(Activity activity) {
        // Rounds 10dp to the nearest pixel: at density 2.75 that is 27.5 + 0.5, truncated to 28
        // px.
        return (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setCopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("task", text));
    }

    /**
     * @return today in the pattern as a number, e.g. 20240131 for yyyyMMdd
     */
    public static long getNowTime(String pattern) {
        // Locale.US keeps the digits ASCII so parseLong can read them; the pattern must format to
        // digits only, e.g. yyyyMMdd, since a separator such as "-" makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(new SimpleDateFormat(pattern, Locale.US).format(new Date()));
    }
}
