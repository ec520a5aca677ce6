/*
 * Formats floats to a fixed number of decimal places and rewrites Arabic-Indic digit characters as
 * ASCII digits, leaving every other character unchanged.
 */
package com.calsavik.android.lib.tools;

import java.text.DecimalFormat;

public class NumberUtility {
    /**
     * These are DecimalFormat patterns: each "0" after the point forces that fraction digit, so
     * with TWO the value 3f formats as "3.00".
     */
    public static final String ONE = "0.0";
    public static final String TWO = "0.00";
    public static final String THREE = "0.000";

    /**
     * A new DecimalFormat is built on each call and uses the default locale's symbols, so the
     * decimal separator follows the device locale.
     */
    public static String formatNumber(Float f, String patten) {
        DecimalFormat df = new DecimalFormat(patten);
        return df.format(f);
    }

    /**
     * Defaults to three places, so 1.23456f gives "1.235".
     */
    public static String formatNumber(Float f) {
        return formatNumber(f, THREE);
    }

    public static String convertNumberFromArabicToEnglish(String num_str) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < num_str.length(); i++) {
            // isDigit also accepts digits from other scripts, and any digit the switch does not
            // match keeps its original character. Example: "١٢.5" becomes "12.5".
            if (Character.isDigit(num_str.charAt(i))) {
                char v = (num_str.charAt(i));
                switch (num_str.charAt(i)) {
                    case '٠':
                        v = '0';
                        break;
                    case '١':
                        v = '1';
                        break;
                    case '٢':
                        v = '2';
                        break;
                    case '٣':
                        v = '3';
                        break;
                    case '٤':
                        v = '4';
                        break;
                    case '٥':
                        v = '5';
                        break;
                    case '٦':
                        v = '6';
                        break;
                    case '٧':
                        v = '7';
                        break;
                    case '٨':
                        v = '8';
                        break;
                    case '٩':
                        v = '9';
                        break;

                }
                result.append(v);
            } else {
                result.append(num_str.charAt(i));
            }
        }
        return result.toString();
    }

}
