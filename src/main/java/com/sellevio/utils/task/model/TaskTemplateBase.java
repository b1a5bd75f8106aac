/*
 * Callback pair that receives a template download's outcome together with the url, template name
 * and bean it was started for.
 */
package com.sellevio.utils.task.model;

import com.sellevio.utils.task.bean.TaskTemplateBean;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.IOException;

interface TaskTemplateBase {
    void onTemplateSuccess(Response response, String url, String defaultTemplateName, TaskTemplateBean bean);
    void onTemplateFailure(Request request, IOException e, String url, String defaultTemplateName);

}
