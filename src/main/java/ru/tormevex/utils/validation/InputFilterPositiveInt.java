/*
 * Accepts an edit only when the inserted text is exactly one digit.
 */
package ru.tormevex.utils.validation;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Фильр ввода положительных чисел
 * 
 */
public class InputFilterPositiveInt implements InputFilter {    
    public InputFilterPositiveInt() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String myString = source.toString();

        // A paste such as "12" fails, so it is dropped. A deletion fails too, but "" deletes the
        // same range.
        if(myString.matches("\\d")){
            return null;      
        }        

        return "";

    }
}
