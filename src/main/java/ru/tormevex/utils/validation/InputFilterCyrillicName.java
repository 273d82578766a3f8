/*
 * Accepts an edit only if the whole resulting text matches a Cyrillic character class that the two
 * flags can widen.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильтр ввода имени
 * 
 *
 */
public class InputFilterCyrillicName implements InputFilter {
	/**
	 * While this stays true, dots and hyphens are rejected.
	 */
	boolean onlyChar = true;
	/**
	 * When true, whitespace is added to the allowed characters.
	 */
	boolean withSpace = false;
	
	/**
	 * По умолчанию, разрешены только кириллические символы
	 */
	public InputFilterCyrillicName() {
		super();
	}
	
	/**
	 * Расширенный вариант
	 * 
	 * @param onlyChar	Разрешены только кириллические символы
	 * @param withSpace Разрешено использовать пробелы
	 */
	public InputFilterCyrillicName(boolean onlyChar, boolean withSpace) {
		this();
		this.onlyChar = onlyChar;
		this.withSpace = withSpace;
	}
	
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString().toString();
    	String checked = dest.toString();
    	boolean isOK = false;
    	
        // A deletion leaves checked equal to the current text, so it is accepted whenever the
        // current text is.
        checked = checked.substring(0, dstart) + input + (input.length() + dstart < checked.length() ? checked.substring(dstart + input.length()) : ""); 
        
        String regex = "^[А-Яа-яЁё";
        if (withSpace) {
        	regex += "\\s";
        }
        
        // With both flags off and on, the class becomes "[А-Яа-яЁё\s\.\-]", so "Анна-Мария Ли"
        // passes.
        if (!onlyChar) {
        	regex += "\\.\\-";
        }
        
        // "+" requires at least one character in the result.
        regex += "]+$";
        
        if (checked.matches(regex)) {
            isOK = true;
        }

        if (isOK) {
            return null;
        } else {
            return "";
        }        
    }
}
