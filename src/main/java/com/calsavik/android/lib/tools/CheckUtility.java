/*
 * Validates form input and shows the result on the wrapping TextInputLayout. Each check returns
 * the parsed value or null, and as a side effect sets or clears the error message on that layout.
 * The Integer and Float checks first run the emptiness test in check and parse only when it
 * passes. So an empty field shows the empty message, and text that will not parse shows the
 * conversion message. Overloads that take an EditText read and trim its text; overloads that take
 * a String use it as given.
 */
package com.calsavik.android.lib.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

public class CheckUtility {


    /**
     * Returns null both for an empty field and for text that parseInt rejects, so a caller can
     * tell the two apart only by the error now on the layout. Example: "12" gives 12 with the
     * error cleared; "1.5" gives null with conversionErrorMessage shown.
     */
    public static
    @Nullable
    Integer checkInteger(@NonNull TextInputLayout input, @NonNull EditText editText,
                         @NonNull String emptyMessageError, @NonNull String conversionErrorMessage) {
        Integer number = null;
        String value = editText.getText().toString().trim();

        if (check(input, value, emptyMessageError)) {
            try {
                number = Integer.parseInt(value);
                input.setErrorEnabled(false);
            } catch (NumberFormatException e) {
                number = null;
                input.setErrorEnabled(true);
                input.setError(conversionErrorMessage);
            }

            // Sets the error state again from the parse outcome: cleared when a number was
            // produced, left enabled with the conversion message after a failure.
            if (number != null) {
                input.setErrorEnabled(false);
            } else {
                input.setErrorEnabled(true);
            }
        }

        return number;
    }

    /**
     * The value is not trimmed, so " 7" reaches parseInt with its space and ends in the conversion
     * error, while a value of only spaces passes check as non-empty.
     */
    public static
    @Nullable
    Integer checkInteger(@NonNull TextInputLayout input, @NonNull String value,
                         @NonNull String emptyMessageError, @NonNull String conversionErrorMessage) {
        Integer number = null;
        if (check(input, value, emptyMessageError)) {
            try {
                number = Integer.parseInt(value);
                input.setErrorEnabled(false);
            } catch (NumberFormatException e) {
                number = null;
                input.setErrorEnabled(true);
                input.setError(conversionErrorMessage);
            }

            if (number != null) {
                input.setErrorEnabled(false);
            } else {
                input.setErrorEnabled(true);
            }
        }

        return number;
    }

    /**
     * Float.parseFloat itself ignores surrounding whitespace and accepts forms such as "1e3" or
     * "NaN", so these inputs return a Float where checkInteger returns null.
     */
    public static
    @Nullable
    Float checkFloat(@NonNull TextInputLayout input, @NonNull String value,
                     @NonNull String emptyMessageError, @NonNull String conversionErrorMessage) {
        Float number = null;
        if (check(input, value, emptyMessageError)) {
            try {
                number = Float.parseFloat(value);
                input.setErrorEnabled(false);
            } catch (NumberFormatException e) {
                number = null;
                input.setErrorEnabled(true);
                input.setError(conversionErrorMessage);
            }
        }
        return number;
    }

    public static
    @Nullable
    Float checkFloat(@NonNull TextInputLayout input, @NonNull EditText editText,
                     @NonNull String emptyMessageError, @NonNull String conversionErrorMessage) {
        Float number = null;
        String value = editText.getText().toString().trim();
        if (check(input, value, emptyMessageError)) {
            try {
                number = Float.parseFloat(value);
                input.setErrorEnabled(false);
            } catch (NumberFormatException e) {
                number = null;
                input.setErrorEnabled(true);
                input.setError(conversionErrorMessage);
            }
        }
        return number;
    }

    /**
     * Only the empty string fails, and the caller decides whether the value was trimmed first. A
     * true result also clears any earlier error on the layout, which the parse step may then set
     * again.
     */
    public static boolean check(@NonNull TextInputLayout input, @NonNull String value,
                                @NonNull String emptyMessageError) {
        boolean res;
        if (value.isEmpty()) {
            res = false;
            input.setErrorEnabled(true);
            input.setError(emptyMessageError);
        } else {
            res = true;
            input.setErrorEnabled(false);
        }
        return res;
    }


    /**
     * Because the text is trimmed, "  abc " is returned as "abc", and a field of only spaces
     * counts as empty, returning null with the empty message shown.
     */
    public static
    @Nullable
    String checkString(@NonNull TextInputLayout input, @NonNull EditText editText, @NonNull String emptyMessageError) {
        String str = editText.getText().toString().trim();
        if (str.isEmpty()) {
            str = null;
            input.setErrorEnabled(true);
            input.setError(emptyMessageError);
        } else {
            input.setErrorEnabled(false);
        }
        return str;
    }


    /**
     * Applies the same trimming and empty-to-null rule as checkString but changes no error
     * display.
     */
    public static @Nullable
    String getString(@NonNull EditText editText) {
        String str = editText.getText().toString().trim();
        if (str.isEmpty()) {
            str = null;
        }

        return str;
    }


}
