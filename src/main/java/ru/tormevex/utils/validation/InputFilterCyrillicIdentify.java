/*
 * Accepts an edit only if the resulting text starts with a Cyrillic letter and goes on with
 * Cyrillic letters or hyphens.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода текстовых полей
 * Начинается на букву
 * доступнаы кириллица и -
 */
public class InputFilterCyrillicIdentify implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        checked = checked.substring(0, dstart) + input + (input.length() + dstart < checked.length() ? checked.substring(dstart + input.length()) : ""); 
        
        // "Анна-Мария" passes; "-Анна" fails because of its leading hyphen, and any space or digit
        // also fails.
        if (checked.matches("^[А-Яа-яЁё]+[А-Яа-яЁё\\-]*$")) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return "";
        }        	
    }
}
