package com.quadevan.androidcontacts.contactgetter.entity;

/**
 * The type a contact is written to and read from JSON as with Gson (contact messages). It adds
 * nothing to ContactData, so any ContactData can be written as it and what is read is a ContactData.
 */
public class AContactData extends ContactData {
}
