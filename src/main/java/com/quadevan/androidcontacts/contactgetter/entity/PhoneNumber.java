package com.quadevan.androidcontacts.contactgetter.entity;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;

/**
 * A Phone row: the number as stored, its Phone.TYPE and the label text.
 */
public class PhoneNumber extends DataRow implements WithLabel {

    private String mainData;
    private int labelId;
    private String labelName;

    /**
     * A typed number. The label name is the system's text for the type, e.g. "Mobile" for 2.
     */
    public PhoneNumber(Context context, String mainData, int labelId) {
        this(mainData, Phone.getTypeLabel(context.getResources(), labelId, null).toString());
        this.labelId = labelId;
    }

    /**
     * A number with no type given is taken as mobile.
     */
    public PhoneNumber(Context context, String mainData) {
        this(context, mainData, Phone.TYPE_MOBILE);
    }

    /**
     * A number with a custom label (Phone.TYPE_CUSTOM).
     */
    public PhoneNumber(String mainData, String labelName) {
        this.mainData = mainData;
        this.labelId = Phone.TYPE_CUSTOM;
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
