package com.sellevio.utils.task.bean;

import java.io.Serializable;

/**
 * The task template zip's path on the backend, and whether it is to be downloaded again.
 */
public class TaskTemplateBean implements Serializable {
    private final String templatePath;
    private boolean updateTemplate = true;

    public TaskTemplateBean(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public boolean isUpdateTemplate() {
        return updateTemplate;
    }

    public void setUpdateTemplate(boolean updateTemplate) {
        this.updateTemplate = updateTemplate;
    }
}
