/*
 * Checks only the inserted text against the characters allowed in an email address.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Фильтр ввода email
 */
public class InputFilterEmail implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9@.!#$%&'*+/=?^_`{|}~-]+");
        boolean isOK = p.matcher(source.toString()).matches();
        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
