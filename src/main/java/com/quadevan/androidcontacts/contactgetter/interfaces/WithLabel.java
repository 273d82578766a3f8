package com.quadevan.androidcontacts.contactgetter.interfaces;

/**
 * A data row with a type: the label id is the kind's TYPE (TYPE_CUSTOM, 0, takes its text from
 * the label name).
 */
public interface WithLabel {

    String getMainData();

    int getLabelId();

    String getLabelName();

    boolean hasRowId();

    int getRowId();
}
