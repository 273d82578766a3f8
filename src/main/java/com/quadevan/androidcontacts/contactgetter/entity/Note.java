package com.quadevan.androidcontacts.contactgetter.entity;

/**
 * A Note row.
 */
public class Note extends DataRow {

    private final String note;

    public Note(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
