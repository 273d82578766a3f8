package com.example.lib_ez_vcard;

import com.github.mangstadt.vinnie.io.VObjectPropertyValues;

import java.util.ArrayList;
import java.util.List;

import ezvcard.VCardDataType;
import ezvcard.VCardVersion;
import ezvcard.io.ParseContext;
import ezvcard.io.scribe.VCardPropertyScribe;
import ezvcard.io.text.WriteContext;
import ezvcard.parameter.VCardParameters;
import ezvcard.property.VCardProperty;

/**
 * Reads and writes the X-ANDROID-CUSTOM property that Android's contacts export writes for data
 * rows with no vCard property of their own: the row's mimetype followed by its data columns,
 * separated by semicolons ("vnd.android.cursor.item/nickname;Johnny;1;;...").
 */
public class AndroidCustomFieldScribe extends VCardPropertyScribe<AndroidCustomFieldScribe.AndroidCustomField> {

    public static final String PROPERTY_NAME = "X-ANDROID-CUSTOM";

    public AndroidCustomFieldScribe() {
        super(AndroidCustomField.class, PROPERTY_NAME);
    }

    @Override
    protected VCardDataType _defaultDataType(VCardVersion version) {
        return VCardDataType.TEXT;
    }

    @Override
    protected String _writeText(AndroidCustomField property, WriteContext context) {
        List<String> values = new ArrayList<>();
        values.add(property.getMimeType());
        values.addAll(property.getValues());
        return VObjectPropertyValues.writeSemiStructured(values, false, true);
    }

    @Override
    protected AndroidCustomField _parseText(String value, VCardDataType dataType, VCardParameters parameters, ParseContext context) {
        List<String> values = VObjectPropertyValues.parseSemiStructured(value);
        AndroidCustomField property = new AndroidCustomField(values.isEmpty() ? null : values.get(0));
        if (values.size() > 1) {
            property.getValues().addAll(values.subList(1, values.size()));
        }
        return property;
    }

    /**
     * One contacts data row: its mimetype and its data1, data2... values in order.
     */
    public static class AndroidCustomField extends VCardProperty {
        private final String mimeType;
        private final List<String> values = new ArrayList<>();

        public AndroidCustomField(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
