/*
 * Adapts the HTTP client's Callback to TaskTemplateBase. The url, template name and bean are
 * captured at construction so the receiver gets its request context back with each outcome.
 */
package com.sellevio.utils.task.model;

import com.sellevio.utils.task.bean.TaskTemplateBean;
import com.sellevio.utils.utils.http.Callback;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.IOException;

/**
 * 模板下载请求回调，转发给TaskTemplateBase
 */
class TaskTemplateBaseImpl implements Callback {
    private final String url;
    private final String templateName;
    private final TaskTemplateBase templateCallback;
    private final TaskTemplateBean templateBean;

    /**
     * A null taskTemplateBase is allowed; both callbacks then do nothing.
     */
    public TaskTemplateBaseImpl(String url, String templateName, TaskTemplateBean bean, TaskTemplateBase taskTemplateBase) {
        this.url = url;
        this.templateName = templateName;
        this.templateCallback = taskTemplateBase;
        this.templateBean = bean;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // 请求失败
        if (templateCallback != null) {
            templateCallback.onTemplateFailure(request, e, url, templateName);
        }
    }

    @Override
    public void onResponse(Response response) {
        // 请求成功
        if (templateCallback != null) {
            // The bean returned is the one given to the constructor, not one built from the
            // response.
            templateCallback.onTemplateSuccess(response, url, templateName, templateBean);
        }
    }
}
