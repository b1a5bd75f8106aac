/*
 * Returns fixed menu strings for the task browser: Chinese when Constant.language starts with zh,
 * and English otherwise.
 */
package com.sellevio.utils.task.manager;

import com.sellevio.utils.plugin.Constant;

/**
 * The task browser's menu texts, in Chinese or English by the device language.
 */
public class TaskLanguageManager {

    private static final TaskLanguageManager instance = new TaskLanguageManager();

    private TaskLanguageManager() {
    }

    public static TaskLanguageManager getInstance() {
        return instance;
    }

    /**
     * A null language falls back to English. The prefix test means a tag such as zh-CN also counts
     * as Chinese.
     */
    private String match(String zh, String en) {
        return Constant.language != null && Constant.language.startsWith("zh") ? zh : en;
    }

    public String matchRefreshLangMsg() {
        return match("刷新", "Refresh");
    }

    public String matchCopyLinkLangMsg() {
        return match("复制链接", "Copy link");
    }

    public String matchOpenByBrowserLangMsg() {
        return match("在浏览器中打开", "Open in browser");
    }

    public String matchCopyMsgLang() {
        return match("复制成功", "Copied");
    }
}
