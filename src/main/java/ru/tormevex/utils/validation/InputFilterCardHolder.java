/*
 * Checks only the inserted text, not the whole field, against Latin letters, digits, space,
 * hyphen, dot and slash.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода фамилии
 * Допустимые символы - A-Za-z0-9 /-.
 * 
 */
public class InputFilterCardHolder implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	// "+" rejects an empty source, but a deletion still works because returning "" deletes the
    	// same range.
    	boolean isOK = source.toString().matches("[A-Za-z \\-\\.0-9\\/]+");
        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
