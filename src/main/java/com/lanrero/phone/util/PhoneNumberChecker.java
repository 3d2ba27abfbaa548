/*
 * Accepts a phone number only if it is exactly 11 digits and starts with 1, and returns false for
 * null or empty input.
 */
package com.lanrero.phone.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneNumberChecker {

    public static boolean isValid(String phoneNumber) {
        // The alternatives are all covered by 1[0-9], so "13800000000" matches, while "1380000000"
        // (10 digits) and "23800000000" do not.
        String regex = "^((1[0-9])|(1[^4,\\D])|(1[^4,\\D])|(1[0-9]))\\d{9}$";
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            return Pattern.compile(regex).matcher(phoneNumber).matches();
        }
    }
}
