package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Пример фильра для ввода
 * Принимает только значения, начинающиеся с цифры от 1 до 9
 * 
 */
public class InputFilterRoubles implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        checked = checked.substring(0, dstart) + input + checked.substring(dend); 
        
        // Only the first character of the resulting text is checked: "105" passes, while "0" and
        // "05" fail. An emptied field passes, so it can be cleared.
        if (checked.isEmpty() || checked.matches("^[1-9].*$")) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return dest.subSequence(dstart, dend);
        }        	
    }
}
