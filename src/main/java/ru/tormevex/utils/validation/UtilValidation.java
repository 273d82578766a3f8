package ru.tormevex.utils.validation;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Проверка введённых значений
 */
public class UtilValidation {

    /**
     * @return true when the whole text is an email address
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
