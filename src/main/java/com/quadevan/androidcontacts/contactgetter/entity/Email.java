package com.quadevan.androidcontacts.contactgetter.entity;

import android.content.Context;
import android.provider.ContactsContract;

import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;

/**
 * An Email row: the address, its Email.TYPE and the label text.
 */
public class Email extends DataRow implements WithLabel {

    private String mainData;
    private int labelId;
    private String labelName;

    /**
     * A typed address. The label name is the system's text for the type, e.g. "Home" for 1.
     */
    public Email(Context context, String mainData, int labelId) {
        this(mainData, ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), labelId, null).toString());
        this.labelId = labelId;
    }

    /**
     * An address with a custom label (Email.TYPE_CUSTOM).
     */
    public Email(String mainData, String labelName) {
        this.mainData = mainData;
        this.labelId = ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
        this.labelName = labelName;
    }

    @Override
    public String getMainData() {
        return mainData;
    }

    @Override
    public int getLabelId() {
        return labelId;
    }

    @Override
    public String getLabelName() {
        return labelName;
    }
}
