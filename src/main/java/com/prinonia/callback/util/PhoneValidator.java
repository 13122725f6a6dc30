/*
 * Checks a phone string: a null value, or one shorter than 6 or longer than 13 characters, is
 * rejected before the Patterns.PHONE match is tried.
 */
package com.prinonia.callback.util;

import android.util.Patterns;

public class PhoneValidator {

    public static final boolean isValidPhone(CharSequence phone) {
        boolean isPhoneValid = false;
        if (phone != null && phone.length() >= 6 && phone.length() <= 13) {
            isPhoneValid = Patterns.PHONE.matcher(phone).matches();
        }
        return isPhoneValid;
    }
}
