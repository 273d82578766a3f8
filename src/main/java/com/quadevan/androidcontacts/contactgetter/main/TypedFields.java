package com.quadevan.androidcontacts.contactgetter.main;

/**
 * The kinds of contact data that carry a type and label: Phone, Email and StructuredPostal.
 */
public enum TypedFields {
    PHONE,
    EMAIL,
    ADDRESS
}
