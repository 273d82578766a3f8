package com.quadevan.androidcontacts.contactgetter.entity;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;

/**
 * A StructuredPostal row: the formatted address, its StructuredPostal.TYPE and the label text.
 */
public class Address extends DataRow implements WithLabel {

    private String mainData;
    private int labelId;
    private String labelName;

    /**
     * A typed address. The label name is the system's text for the type, e.g. "Work" for 2.
     */
    public Address(Context context, String mainData, int labelId) {
        this(mainData, StructuredPostal.getTypeLabel(context.getResources(), labelId, null).toString());
        this.labelId = labelId;
    }

    /**
     * An address with a custom label (StructuredPostal.TYPE_CUSTOM).
     */
    public Address(String mainData, String labelName) {
        this.mainData = mainData;
        this.labelId = StructuredPostal.TYPE_CUSTOM;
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
