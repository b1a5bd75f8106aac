package com.sellevio.utils.task.bean;

/**
 * The user's language and country, matched against a task's lists.
 */
public class TaskPersonaBean {
    private final String language;
    private final String country;

    public TaskPersonaBean(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
