package com.quadevan.androidcontacts.contactgetter.entity;

/**
 * An Organization row: the company name and the job title, "" where missing (never null).
 */
public class Organization extends DataRow {

    private String name = "";
    private String title = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }
}
