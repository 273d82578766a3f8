/*
 * Accepts an edit only if the resulting text still fits a partly typed DD.MM.YYYY date, with
 * spaces allowed in digit positions.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода некоторых символов
 * Шаблон - DD.MM.YYYY
 * 
 */
public class InputFilterDate implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        checked = checked.substring(0, dstart) + input + (input.length() + dstart < checked.length() ? checked.substring(dstart + input.length()) : ""); 
        
        // DD.MM.YYYY
        if (checked.matches("^(([0][ 1-9]{0,1})|([12][ 0-9]{0,1})|([ 3]{0,1}[ 0-1]{0,1}))\\.{0,1}(([ 0][ 1-9])|([ 1][ 0-2])){0,1}\\.{0,1}[ 2]{0,1}[ 0]{0,1}([ 1][ 7-9]|[ 2][ 0-9]){0,1}$")) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
