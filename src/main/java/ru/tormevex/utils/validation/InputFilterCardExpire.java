/*
 * Accepts an edit only if the resulting text still fits the MM/YY expiry pattern; spaces are
 * allowed in digit positions. Null keeps the edit and "" drops it.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода текста
 * Шаблон - MM/YY
 * 
 */
public class InputFilterCardExpire implements InputFilter  {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        // The inserted text overwrites as many following characters as it has. A deletion leaves
        // the text unchanged, so it passes whenever the current text does.
        checked = checked.substring(0, dstart) + input + (input.length() + dstart < checked.length() ? checked.substring(dstart + input.length()) : ""); 
        
        // The month must start with 0 or 1, and the first year digit must be 1-9 or a space:
        // "12/25" passes, while "12/05" and "2" fail.
        if (checked.matches("^((0[ 1-9]{0,1})|(1[ 0-2]{0,1}))\\/{0,1}[ 1-9]{0,1}[ \\d]{0,1}$")) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
