/*
 * Accepts an edit only if the whole resulting text is made of Cyrillic letters, digits, commas,
 * dots, whitespace and hyphens.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода текстовых полей
 * Например, для адреса
 */
public class InputFilterCyrillicAddress implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        checked = checked.substring(0, dstart) + input + (input.length() + dstart < checked.length() ? checked.substring(dstart + input.length()) : ""); 
        
        // "+" requires at least one character: "ул. Ленина, 5" passes, while any Latin letter,
        // such as "Lenina", fails.
        if (checked.matches("^[А-Яа-яЁё0-9,.\\s-]+$")) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return "";
        }        	
    }
}
