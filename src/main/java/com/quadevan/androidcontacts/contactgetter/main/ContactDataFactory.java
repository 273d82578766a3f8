package com.quadevan.androidcontacts.contactgetter.main;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

public class ContactDataFactory {

    /**
     * A contact not in the contacts provider: id -1, no numbers, empty name.
     */
    public static ContactData createEmpty() {
        return new ContactData();
    }
}
