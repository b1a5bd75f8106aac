package com.sellevio.utils.task.util;

/**
 * Settings of the task system.
 */
public class TaskConstant {

    /**
     * The folder the task template is saved and unzipped in; set by TaskAgent.init.
     */
    public static String defaultTemplatePubPath;

    public static final class DateFormat {
        public static final String DATE = "yyyyMMdd";
    }
}
