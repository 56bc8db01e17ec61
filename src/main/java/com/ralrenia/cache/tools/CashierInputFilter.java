/*
 * Checks each edit of an amount field by building the text the edit would produce and refusing the
 * edit when that text breaks a rule.
 */
package com.ralrenia.cache.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤: digits and one point, at most two decimals, no leading zeros, at most
 * MAX_VALUE.
 */
public class CashierInputFilter implements InputFilter {
    private static final double MAX_VALUE = 999999.99;
    private static final int POINTER_LENGTH = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text after the edit: typing "4" at the end of "12.3" gives "12.34" and is accepted,
        // while a further "5" gives "12.345" and is refused by the decimals check.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d*)?")) {
            // Returning "" drops the typed text; returning null keeps the edit as typed.
            return "";
        }
        if (result.startsWith(".")) {
            return "";
        }
        // "0.5" passes, and "05" is refused.
        if (result.length() > 1 && result.startsWith("0") && result.charAt(1) != '.') {
            return "";
        }
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > POINTER_LENGTH) {
            return "";
        }
        if (Double.parseDouble(result) > MAX_VALUE) {
            return "";
        }
        return null;
    }
}
