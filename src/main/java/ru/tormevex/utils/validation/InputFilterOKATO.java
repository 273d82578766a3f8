/*
 * Checks only the inserted text, allowing digits and whitespace, plus hyphens when the flag is
 * set.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода кода ОКАТО
 * 
 *
 */
public class InputFilterOKATO implements InputFilter {
	/**
	 * Set through the one-argument constructor; it stays false by default.
	 */
	boolean withDefis = false;
		
	public InputFilterOKATO() {
		super();
	}
	
	/**
	 * Расширенный вариант
	 * 
	 * @param withDefis	Разрешено использовать дефис
	 */
	public InputFilterOKATO(boolean withDefis) {
		this();
		this.withDefis = withDefis;
	}
	
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	
    	boolean isOK = false;
        String regex = "[\\s\\d";
        
        if (withDefis) {
        	regex += "\\-";
        }
        
        // "*" lets an empty source pass, so deletions are kept. With the flag set, "45 000-000"
        // passes; without it, the hyphen fails.
        regex += "]*";
        
        isOK = input.matches(regex);

        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
