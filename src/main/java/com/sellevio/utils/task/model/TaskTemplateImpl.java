/*
 * Keeps a local copy of the HTML task template in step with the cached TaskTemplateBean stored
 * under defaultTemplateKey. startDownTemplate derives the template name from the bean's path and
 * checks for offerwall.html under defaultTemplatePubPath. It downloads when that file is missing
 * or the bean's update flag is set. A successful download saves the zip, unzips it, calls
 * deleteTemplate with the name, then clears the update flag and re-saves the bean. The
 * downloadingTemplate flag is shared across calls and blocks a second download while one is in
 * flight. getTemplateLocalLoadPath builds the file URL of a page inside the extracted template.
 */
package com.sellevio.utils.task.model;

import android.text.TextUtils;

import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.task.bean.TaskTemplateBean;
import com.sellevio.utils.task.manager.ITaskManger;
import com.sellevio.utils.task.manager.TaskTemplateManager;
import com.sellevio.utils.task.util.TaskConstant;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.http.HttpClient;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.File;
import java.io.IOException;

/**
 * Singleton. downloadingTemplate lets only one template download run at a time.
 */
public class TaskTemplateImpl {


    /**
     * Eager singleton, so every caller shares the downloadingTemplate flag.
     */
    private static final TaskTemplateImpl instance = new TaskTemplateImpl();

    public boolean isDownloadingTemplate() {
        return downloadingTemplate;
    }

    public void setDownloadingTemplate(boolean downloadingTemplate) {
        this.downloadingTemplate = downloadingTemplate;
    }

    /**
     * True from just before a request starts until its callback finishes; while true,
     * downloadTemplate drops new requests instead of queueing them.
     */
    private boolean downloadingTemplate = false;

    private TaskTemplateImpl() {
    }

    public static TaskTemplateImpl getInstance() {
        return instance;
    }

    /**
     * 下载模板：本地不存在或需要更新时下载
     */
    public void startDownTemplate() {

        // Nothing happens when no bean is cached or the stored object is of another type.
        Object object = TaskBaseDataImpl.getInstance().queryObject("defaultTemplateKey");
        if (object != null && object instanceof TaskTemplateBean) {
            TaskTemplateBean templateBean = (TaskTemplateBean) object;
            String templatePath = templateBean.getTemplatePath();
            String templateName = getDefaultTemplateName(templatePath);
            boolean isUpdate = templateBean.isUpdateTemplate();
            boolean isExist = existTemplate(templateName);
            String url = buildTemplateUrl(templatePath);
            // An existing template with isUpdate false sends no request; a missing template, or
            // isUpdate true, starts a download.
            if (!isExist || isUpdate) {
                downloadTemplate(url, templateName, templateBean);
            }
        }


    }

    public String getDefaultTemplateName(String templatePath) {
        return TaskTemplateManager.getInstance().getTemplateName(templatePath);
    }

    public boolean existTemplate(String templateName) {
        boolean exist = false;
        if (!TextUtils.isEmpty(templateName)) {
            // Presence is judged by offerwall.html alone; other pages in the template folder are
            // not checked.
            String offerwallPath = buildLocalTemplatePath(templateName) + "/offerwall.html";
            if (DLog.isDebug()) {
                DLog.d(" task template path:" + offerwallPath);
            }
            exist = (new File(offerwallPath)).exists();
            // Also records the result on ITaskManger. An empty name returns false and leaves that
            // record untouched.
            ITaskManger.getInstance().setExistTemplate(exist);
        }
        return exist;
    }

    private void downloadTemplate(String url, final String templateName, final TaskTemplateBean bean) {
        // A call made while a download runs only logs; its template and bean are not retried here.
        if (isDownloadingTemplate()) {
            if (DLog.isDebug()) {
                DLog.d("task downloading template");
            }
        } else {
            if (DLog.isDebug()) {
                DLog.d("task template url path:" + url + " downloading:" + isDownloadingTemplate());
            }
            // The flag is set before the request starts; the request's end, failed or not, clears it.
            setDownloadingTemplate(true);
            Request request = new Request(url);
            HttpClient.get(request, new TaskTemplateBaseImpl(url, templateName, bean, new TaskTemplateBase() {
                @Override
                public void onTemplateFailure(Request request, IOException e, String url, String defaultTemplateName) {
                    if (DLog.isDebug()) {
                        DLog.d("TaskTemplateImpl down template fail:" + defaultTemplateName);
                    }
                    setDownloadingTemplate(false);
                }

                @Override
                public void onTemplateSuccess(Response response, String url, String defaultTemplateName, TaskTemplateBean bean) {
                    if (DLog.isDebug()) {
                        DLog.d("TaskTemplateImpl down template success:" + defaultTemplateName);
                    }
                    // If saving fails, the flag is cleared and the bean keeps its update flag, so
                    // the next startDownTemplate tries again.
                    final File templateFile = saveTemplateZip(response, defaultTemplateName);
                    if (templateFile == null) {
                        setDownloadingTemplate(false);
                        return;
                    }
                    unzipTemplate(templateFile);
                    deleteTemplate(defaultTemplateName);
                    if (bean != null) {
                        // Clearing the update flag and persisting the bean lets later
                        // startDownTemplate calls skip the download while offerwall.html exists.
                        bean.setUpdateTemplate(false);
                        TaskBaseDataImpl.getInstance().saveObject("defaultTemplateKey", bean);
                    }
                    // The flag is cleared only after unzip and save, so a start during extraction
                    // is refused.
                    setDownloadingTemplate(false);
                }
            }));
        }

    }

    private void deleteTemplate(String defaultTemplateName) {
        TaskTemplateManager.getInstance().deleteTemplate(defaultTemplateName);
    }


    /**
     * 保存模板zip文件
     *
     * @param response        返回的response数据
     * @param defaultTemplate 模板名字
     * @return 保存的zip文件
     */
    private File saveTemplateZip(Response response, String defaultTemplate) {
        // The zip is saved in the same root folder that the templates are extracted to, with a
        // trailing separator.
        String path = TaskConstant.defaultTemplatePubPath + File.separator;
        return TaskTemplateManager.getInstance().saveZipTemplate(response, defaultTemplate, path);
    }

    private void unzipTemplate(File file) {
        if (file != null) {
            TaskTemplateManager.getInstance().unZipFile(file);
        }
    }

    private String buildTemplateUrl(String templatePath) {
        return Constant.getUrlTemplate(Constant.currentDomain, templatePath);
    }

    private String buildLocalTemplatePath(String templateName) {
        return TaskConstant.defaultTemplatePubPath + File.separator + templateName;
    }

    public String getTemplateLocalLoadPath(String pageName, boolean isDetail) {
        Object object = TaskBaseDataImpl.getInstance().queryObject("defaultTemplateKey");
        if (object == null) {
            return null;
        }
        TaskTemplateBean templateBean = (TaskTemplateBean) object;
        String path = TaskConstant.defaultTemplatePubPath;
        String name = TaskTemplateImpl.getInstance().getDefaultTemplateName(templateBean.getTemplatePath());
        // A non-empty pageName wins over isDetail.
        if (TextUtils.isEmpty(pageName)) {
            if (isDetail) {
                pageName = "taskdetail";
            } else {
                pageName = "offerwall";
            }
        }
        String taskUrl = path + File.separator + name + File.separator + pageName + ".html";
        return "file://" + taskUrl;
    }
}
