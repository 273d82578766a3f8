package com.quadevan.androidcontacts.contactgetter.entity;

/**
 * A StructuredName row. The name parts are never null: a missing part is "". The full name is the
 * provider's StructuredName.DISPLAY_NAME, so it is null for a name made in the app and not yet saved.
 */
public class NameData extends DataRow {

    private String firstName = "";
    private String middleName = "";
    private String surname = "";
    private String fullName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName != null ? firstName : "";
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName != null ? middleName : "";
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname != null ? surname : "";
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
