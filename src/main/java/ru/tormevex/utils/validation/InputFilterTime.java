/*
 * Accepts an edit only if the resulting text still fits a partly typed HH:MM time, with spaces
 * allowed in digit positions.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода некоторых символов
 * Шаблон - HH:MM
 * 
 */
public class InputFilterTime implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        checked = checked.substring(0, dstart) + input + (input.length() + dstart < checked.length() ? checked.substring(dstart + input.length()) : ""); 
        
        // Hours start with 0-1 or go 20-23; minutes start with 0-5. "23:59" passes, while "23:60"
        // fails.
        if (checked.matches("^(([01][ 0-9]{0,1})|([ 2]{0,1}[ 0-3]{0,1})):{0,1}([ 0-5][ 0-9]){0,1}$")) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
