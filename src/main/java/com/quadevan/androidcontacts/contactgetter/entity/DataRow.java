package com.quadevan.androidcontacts.contactgetter.entity;

import java.io.Serializable;

/**
 * One row of ContactsContract.Data: the ids the contacts provider gave it. A row made in the app
 * and not yet saved has -1 for each id.
 */
public abstract class DataRow implements Serializable {

    private int contactId = -1;
    private int rawContactId = -1;
    private int rowId = -1;

    /**
     * Called by the contacts getter with Data.CONTACT_ID, Data.RAW_CONTACT_ID and Data._ID.
     */
    public void setIds(int contactId, int rawContactId, int rowId) {
        this.contactId = contactId;
        this.rawContactId = rawContactId;
        this.rowId = rowId;
    }

    public int getContactId() {
        return contactId;
    }

    public int getRawContactId() {
        return rawContactId;
    }

    public int getRowId() {
        return rowId;
    }

    public boolean hasRowId() {
        return rowId != -1;
    }
}
