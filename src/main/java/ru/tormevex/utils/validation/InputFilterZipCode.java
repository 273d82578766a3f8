/*
 * Checks only the inserted text, which may be empty or up to six digits.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода почтового индекса
 * 
 *
 */
public class InputFilterZipCode implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	// Pasting "1234567" is rejected. Because only each insertion is checked, the whole field's
    	// length is not checked here.
    	boolean isOK = source.toString().matches("^\\d{0,6}$");
        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
