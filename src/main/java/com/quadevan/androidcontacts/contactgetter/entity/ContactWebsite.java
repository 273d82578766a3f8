package com.quadevan.androidcontacts.contactgetter.entity;

/**
 * A Website row: its URL.
 */
public class ContactWebsite extends DataRow {

    private final String website;

    public ContactWebsite(String website) {
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }
}
