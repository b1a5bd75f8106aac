package com.sellevio.utils.task.model;

/**
 * Starts the task template's download.
 */
public class TaskDownloadImpl {

    private static final TaskDownloadImpl instance = new TaskDownloadImpl();

    private TaskDownloadImpl() {
    }

    public static TaskDownloadImpl getInstance() {
        return instance;
    }

    /**
     * Downloads the template the config names when it is missing or changed.
     */
    public void downloadTemplate() {
        TaskTemplateImpl.getInstance().startDownTemplate();
    }
}
